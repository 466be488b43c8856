/*
 * Shows a list that the view model builds, and reacts to the view model's state LiveData. Loading
 * shows the progress bar. A loaded state puts the adapter into the RecyclerView. A
 * missing-usage-permission state restores the previous filter and offers to open the usage access
 * settings. The list is rebuilt on every resume. The filter and sort dialogs turn the chosen row
 * index into an enum value by ordinal and pass it to the view model. Row clicks reach the host
 * MainActivity through a callback given to the view model factory.
 */
package com.velrino.zonealarm.mobilesecurity.apps_permission.overview

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.permission.ui.AppListState
import app.permission.ui.AppsPermissionAdapter
import app.permission.ui.AppsPermissionViewModelFactory
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import app.ui.binding.ProgressListBaseBinding
import de.telekom.protectmobile.R
import java.util.ArrayList
import app.logging.FileLogger
import app.permissions.hasUsageAccess

class AppsPermissionsOverviewFragment : Fragment() {

    private lateinit var viewModel: AppsPermissionsOverviewViewModel
    lateinit var binding: ProgressListBaseBinding
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        linearLayoutManager = LinearLayoutManager(requireContext())
        // The host is cast to MainActivity when a row is clicked, so this fragment only works
        // inside that activity; the pair's string and package list are passed on unchanged.
        val onPermissionsPermissionClicked: (Pair<String, ArrayList<PackageInfo>>) -> Unit = {
            (requireActivity() as MainActivity).showPermissionApps(it.first, it.second)
        }

        val application = requireContext().applicationContext as ZaApplication
        val factory =
            AppsPermissionViewModelFactory(application, onPermissionsPermissionClicked)
        // The provider is scoped to this fragment, so an existing view model is reused across
        // configuration changes, and in that case this factory and its new callback are not used.
        viewModel = ViewModelProvider(this,
            factory).get(
            AppsPermissionsOverviewViewModel::class.java
        )

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.apps_permissions_overview_fragment,
            container,
            false
        )

        // The screen starts in the loading state until the first state value arrives.
        binding.progressBar.show()
        binding.recyclerView.visibility = View.GONE

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is not touched for a view that is gone.
        viewModel.stateValue.observe(viewLifecycleOwner, Observer { state ->
            handleState(state)
        })
        // Without this call the menu callbacks below are never invoked.
        setHasOptionsMenu(true)
        return binding.root
    }

    private fun handleState(state: AppListState) {

        when (state) {
            is AppListState.Loading -> hideAppList()
            is AppListState.AppListLoaded -> showAppList(state.adapter)
            is AppListState.MissingUsagePermission -> showMissingPermission(state.previousOption)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_apps_permissions, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        FileLogger.info("option item selected")
        return when (item.itemId) {
            R.id.filter -> {
                showFilterDialog()
                true
            }
            R.id.sort -> {
                showSortDialog()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * The request code 10001 matches the one sent in showMissingPermission. The result code is
     * ignored, and access is checked directly instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the usage access settings screen
        if (requestCode == 10001) {
            val context = requireContext()
            // The yearly highlights filter is only applied once usage access is actually granted.
            if (hasUsageAccess(context)) {
                viewModel.setFilterType(
                    AppsPermissionsOverviewViewModel.Companion.FilterType.HIGHLIGHTS_YEARLY)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // The list is rebuilt each time the screen returns to the foreground, including on the way
        // back from the settings screen.
        viewModel.initializeAppPermissionsList()
    }

    private fun showAppList(adapter: AppsPermissionAdapter) {
        binding.recyclerView.run {
            visibility = View.VISIBLE
            setAdapter(adapter)
            // The same layout manager instance is reassigned on every loaded state.
            layoutManager = linearLayoutManager
            binding.progressBar.hide()
        }
    }

    private fun showSortDialog() {
        FileLogger.info("Opening sorting menu")
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.sort)
            .setSingleChoiceItems(
                R.array.apps_permissions_sort_options,
                viewModel.sortOrderValue.ordinal
            ) { dialogInterface, index -> onSortSelected(dialogInterface, index) }
            .show()
    }

    private fun showFilterDialog() {
        FileLogger.info("Opening filtering menu - current is ${viewModel.filterTypeValue}")
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.filter)
            .setSingleChoiceItems(
                R.array.apps_permissions_filter_options,
                viewModel.filterTypeValue.ordinal
            ) { dialogInterface, index -> onFilterSelected(dialogInterface, index) }
            .show()
    }

    private fun showMissingPermission(previousOption: AppsPermissionsOverviewViewModel.Companion.FilterType) {
        // The filter that was active before the one needing usage access is restored before the
        // prompt appears.
        viewModel.setFilterType(previousOption)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.missing_permission)
            .setMessage(R.string.allow_app_usage_stats)
            .setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                startActivityForResult(
                    Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                    10001
                )
                dialogInterface.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    private fun hideAppList() {
        binding.run {
            recyclerView.visibility = View.GONE
            progressBar.show()
        }
    }

    private fun onFilterSelected(dialogInterface: DialogInterface, index: Int) {
        // The row index maps straight onto the enum declaration order, for example index 0 selects
        // the first FilterType value, and an array longer than the enum would throw here.
        val filterType = AppsPermissionsOverviewViewModel.Companion.FilterType.values()[index]
        FileLogger.info("filtered by $filterType")
        viewModel.setFilterType(filterType)
        dialogInterface.dismiss()
    }

    private fun onSortSelected(dialogInterface: DialogInterface, index: Int) {
        val sortOrder = AppsPermissionsOverviewViewModel.Companion.SortOrder.values()[index]
        FileLogger.info("sorted by $sortOrder")
        viewModel.setSortOrder(sortOrder)
        dialogInterface.dismiss()
    }
}
