/*
 * Builds, for each permission category named in a string-array resource, the list of installed
 * user apps that hold it, and feeds those groups to an AppsPermissionAdapter that the UI receives
 * through LiveData state. initializeAppPermissionsList must run first: it fills
 * packagesByPermission in the background, then rebuildAdapter snapshots the map into
 * permissionGroups and creates the adapter. Later setFilterType and setSortOrder calls derive a
 * filtered, sorted list from that data and push it into the same adapter. State starts at Loading,
 * then becomes AppListLoaded, or MissingUsagePermission when the yearly-usage filter lacks usage
 * access.
 */
package com.velrino.zonealarm.mobilesecurity.apps_permission.overview

import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.logging.FileLogger
import app.permissions.copyPackageInfoLists
import app.permissions.getEnabledAccessibilityPackages
import app.permissions.getGrantedPermissions
import app.permissions.getLastTimeUsed
import app.permissions.getPermissionsForType
import app.permissions.hasUsageAccess
import app.permissions.isUserApp
import app.permissions.queryUsageStatsOfLastYear
import app.permission.ui.AppListState
import app.permission.ui.AppsPermissionAdapter
import java.util.concurrent.TimeUnit

/**
 * onPermissionClicked is handed to the adapter and receives a permission name together with its
 * app list.
 */
class AppsPermissionsOverviewViewModel(
    app: Application,
    private val onPermissionClicked: ((Pair<String, ArrayList<PackageInfo>>) -> Unit)
): AndroidViewModel(app) {
    companion object {
        enum class SortOrder {
            SORT_BY_A_Z, SORT_BY_COUNT
        }
        enum class FilterType {
            /**
             * HIGHLIGHTS_YEARLY narrows each group to apps whose last use is more than 365 days
             * ago and only acts on API 23 or later.
             */
            ALL, NOT_EMPTY, HIGHLIGHTS_YEARLY
        }
    }

    @Inject
    lateinit var packageManager: PackageManager
    @Inject
    lateinit var accessibilityManager: AccessibilityManager

    /**
     * Null until the first rebuildAdapter, so filter and sort changes made before that update
     * nothing.
     */
    private var adapter: AppsPermissionAdapter? = null
    /**
     * Unfiltered snapshot taken when the adapter is created; every filter starts from it, so
     * filters replace each other rather than stack.
     */
    private var permissionGroups: List<Pair<String, ArrayList<PackageInfo>>>? = null
    private var sortOrder: SortOrder = SortOrder.SORT_BY_A_Z
    private var filterType: FilterType = FilterType.ALL

    /**
     * mutableMapOf keeps insertion order, so the first adapter lists groups in the string array's
     * order until a sort is applied.
     */
    private val packagesByPermission = mutableMapOf<String, ArrayList<PackageInfo>>()

    private val state = MutableLiveData<AppListState>()
    private val installedPackages: List<PackageInfo>
    /**
     * Only assigned on API 23 and later; reading it earlier would throw, which is why the usage
     * filter checks the version first.
     */
    private lateinit var usageStatsManager: UsageStatsManager

    init {
        (app as ZaApplication).zaComponent.injectPermissionsOverview(this)
        state.postValue(AppListState.Loading.INSTANCE)
        // Cache installed apps
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            .filter { it.isUserApp(packageManager) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            usageStatsManager = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        }
    }

    val filterTypeValue get() = filterType
    val sortOrderValue get() = sortOrder
    val stateValue: LiveData<AppListState> = state
    private val appContext get() = getApplication<Application>()

    private fun removeUnusedApps(group: Pair<String, ArrayList<PackageInfo>>, months: Int): Boolean {
        val allStats = usageStatsManager.queryUsageStatsOfLastYear(months)
        val newList = arrayListOf<PackageInfo>()
        var removed = false
        for (packageInfo in group.second) {
            val lastTime = getLastTimeUsed(allStats, packageInfo.packageName)
            if (lastTime < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(365))
                removed = true
            else
                newList.add(packageInfo)
        }
        // Removing the recently used packages leaves only stale ones in the group's own list; for
        // example three apps with one used last month leaves two, and true is returned so the
        // group survives the filter.
        group.second.removeAll(newList)
        return removed
    }

    private fun applySort(sortOrder: SortOrder, list: List<Pair<String, ArrayList<PackageInfo>>>?) = when (sortOrder) {
        SortOrder.SORT_BY_A_Z -> sortByName(list)
        SortOrder.SORT_BY_COUNT -> sortByCount(list)
    }

    private fun sortByName(list: List<Pair<String, ArrayList<PackageInfo>>>?) =
        list?.sortedWith { a, b -> compareValues(a.first, b.first) }

    private fun sortByCount(list: List<Pair<String, ArrayList<PackageInfo>>>?) =
        list?.sortedWith { a, b -> compareValues(b.second.size, a.second.size) }

    private fun updateAdapter(l: AppsPermissionAdapter, k: List<Pair<String, ArrayList<PackageInfo>>>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Re-sorts with the current sortOrder field, so a new filter keeps the chosen order.
            val filtered = applySort(sortOrder, k)
            if (filtered != null) {
                l.updatePermissionsAppsList(filtered)
            }
        }
    }

    private fun rebuildAdapter() {
        FileLogger.info("creating permissions adapter")
        if (adapter == null) {
            val groups = packagesByPermission.map { Pair(it.key, it.value) }
            permissionGroups = groups
            adapter = AppsPermissionAdapter(groups, installedPackages.size, appContext, onPermissionClicked)
            FileLogger.info("new adapter created")
        } else {
            // Later calls reapply the current filter instead of recreating the adapter, passing
            // the same value as the previous filter.
            applyFilter(filterType, filterType)
            FileLogger.info("adapter filtered and sorted")
        }
        state.postValue(AppListState.AppListLoaded(adapter!!))
    }

    private fun cachePermissionPackages(s: String) {
        val result = queryPackagesForPermission(s)
        packagesByPermission[s] = ArrayList(result)
    }

    private fun filterPermissions(
        list: List<Pair<String, ArrayList<PackageInfo>>>?,
        predicate: (Pair<String, ArrayList<PackageInfo>>) -> Boolean
    ) {
        FileLogger.info("filtering from $permissionGroups")
        if (list != null) {
            val filtered = list.filterTo(ArrayList(), predicate)
            // Without an adapter the filtered list is simply dropped.
            adapter?.let {
                updateAdapter(it, filtered)
            }
        }
    }

    private fun applyFilter(filter: FilterType, previousFilter: FilterType) {
        when (filter) {
            FilterType.ALL -> filterPermissions(permissionGroups) {
                true
            }
            FilterType.NOT_EMPTY -> {
                filterPermissions(permissionGroups) {
                    it.second.isNotEmpty()
                }
            }
            FilterType.HIGHLIGHTS_YEARLY -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    applyRecentUsageFilter(previousFilter)
                }
            }
        }
    }

    private fun applyRecentUsageFilter(previousFilter: FilterType) {
        if (!hasUsageAccess(appContext)) {
            // Reports the filter that was active before this change so the UI can fall back to it;
            // setFilterType still stores the new value afterwards.
            state.postValue(AppListState.MissingUsagePermission(previousFilter))
            return
        }
        // The predicate edits each group's list in place, so it runs on the copyPackageInfoLists
        // result instead of on permissionGroups directly.
        filterPermissions(copyPackageInfoLists(permissionGroups)) {
            removeUnusedApps(it, 3)
        }
        FileLogger.info("filtering from $permissionGroups")
    }

    private fun queryPackagesForPermission(permission: String): List<PackageInfo> {
        val permissionValues = getPermissionsForType(permission, appContext)
        // The accessibility category is answered from enabled accessibility services rather than
        // from granted permissions.
        return if (permission == appContext.getString(R.string.accessibility)) {
            accessibilityManager.getEnabledAccessibilityPackages(packageManager)
        } else {
            installedPackages.filter {
                val permissions = it.getGrantedPermissions()
                // An app matches when it holds at least one permission of the category.
                permissions.intersect(permissionValues).isNotEmpty()
            }
        }
    }

    private fun readStringArray(arrayId: Int) = appContext.resources.getStringArray(arrayId)

    fun initializeAppPermissionsList() {
        viewModelScope.launch(Dispatchers.Default) {
            readStringArray(R.array.permissions_list).forEach {
                // Stops between categories once the scope is cancelled, for example after
                // onCleared.
                if (!isActive) return@launch
                cachePermissionPackages(it)
            }
            rebuildAdapter()
        }
    }

    fun setFilterType(value: FilterType) {
        if (value != filterType) {
            // applyFilter runs before the field is overwritten, so it receives the old value as
            // its previous filter.
            applyFilter(value, filterType)
        }
        filterType = value
    }

    fun setSortOrder(value: SortOrder) {
        if (value != sortOrder) {
            // Assigned first because updateAdapter sorts again using this field.
            sortOrder = value
            // Sorts the adapter's current list rather than permissionGroups, so the active filter
            // is kept.
            applySort(value, adapter?.permissionAppsList)?.apply {
                adapter?.let {
                    updateAdapter(it, this)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels coroutines launched here, so the caching loop stops at its next isActive check.
        viewModelScope.cancel()
    }
}
