/*
 * Lists the apps that hold one permission, taken entirely from the navigation arguments
 * `permissionCode` and `appsList`. The permission code is turned into display strings by
 * `PermissionAppsHelper`, and the app array is copied into an `ArrayList`. Both go through the
 * factory into the view model, whose `listAdapter` then backs the list. There is no loading phase,
 * because the header count and the adapter are set as soon as the view is built.
 */
package com.velrino.zonealarm.mobilesecurity.apps_permission

import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.databinding.AppsPermissionsBinding
import de.telekom.protectmobile.R

class PermissionAppListOverviewFragment : Fragment() {
    private lateinit var appListViewModel: PermissionAppListViewModel
    lateinit var binding: AppsPermissionsBinding

    /**
     * `navArgs()` reads the fragment's arguments bundle on first access, so `args` must not be
     * used before the arguments are set, or it throws.
     */
    private val argsDelegate: NavArgsLazy<PermissionAppListArgs> = navArgs()

    private val args: PermissionAppListArgs get() = argsDelegate.value

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val app = requireContext().applicationContext as ZaApplication
        val permissionTexts = PermissionAppsHelper.getPermissionStrings(args.permissionCode, requireContext())
        // The view model factory takes an `ArrayList`, so the argument array is copied element by
        // element.
        val appsList = args.appsList.toCollection(ArrayList<PackageInfo>())
        val factory = PermissionAppListViewModelFactory(
                app,
                permissionTexts,
                appsList
        )
        appListViewModel = ViewModelProvider(this, factory).get(PermissionAppListViewModel::class.java)
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.apps_permissions_overview_fragment,
                container,
                false
        )
        val appsCount = args.appsList.size
        binding.showHeaderIcons(true)
        // The plural form follows the count, so with 3 apps the resource's plural entry for 3 is
        // picked and 3 is placed into it.
        binding.totalAppsCount.text = resources.getQuantityString(
                R.plurals.permission_app_list_header_total_count,
                appsCount,
                appsCount
        )
        // The adapter is set immediately, without a spinner, because the app list is already in
        // hand from the arguments.
        binding.recyclerView.adapter = appListViewModel.listAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }
}
