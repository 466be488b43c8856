/*
 * Builds the adapter for the app permission list from a fixed list of installed packages, adding
 * usage statistics where the platform provides them. The usage stats service is looked up once, at
 * construction, on API 23 and above. buildState queries it on each call, and passes null instead
 * on older versions or when the service is absent.
 */
package app.usage

import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import app.permissions.hasUsageAccess
import app.permissions.queryUsageStatsOfLastYear
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import javax.inject.Inject

class AppUsageViewModel(
    app: ZaApplication,
    private val installedApps: ArrayList<PackageInfo>
) :
    AndroidViewModel(app) {
    @Inject
    lateinit var packageManager: PackageManager

    private val usageStatsManager : UsageStatsManager?

    init {
        // Fills packageManager, which buildState reads, so it has to happen before any call to
        // buildState.
        app.getZaComponent().injectUrlPolicy(this)

        usageStatsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        } else null
    }

    fun buildState() : AppPermissionAdapter {
        // Below API 23 usageStatsManager is already null, so the list is null there either way.
        val usageStatsList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            usageStatsManager?.let {
                it.queryUsageStatsOfLastYear(3)
            }
        } else {
            null
        }

        return AppPermissionAdapter(
                getApplication<Application>(),
                installedApps,
                packageManager,
                hasUsageAccess(getApplication<Application>()),
                usageStatsList)
    }
}
