/*
 * Shows the list of apps passed in through navigation arguments, under a header giving their
 * count. onCreateView copies the argument array into an ArrayList for AppListViewModelFactory and
 * gets the AppUsageViewModel scoped to this fragment. It then inflates the data-binding layout and
 * gives the RecyclerView the adapter returned by buildState.
 */
package com.velrino.zonealarm.mobilesecurity.apps_permission.app_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ProgressListBaseBinding
import app.usage.AppListViewModelFactory
import app.usage.AppUsageViewModel
import app.usage.PermissionAppListFragmentArgs
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R

class PermissionAppListOverviewFragment : Fragment() {

	private lateinit var viewModelAppList: AppUsageViewModel
	private val args: PermissionAppListFragmentArgs by navArgs()
	lateinit var binding: ProgressListBaseBinding

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		val application = requireContext().applicationContext as ZaApplication
		val listFromBundle = args.appsList.toCollection(ArrayList())
		val viewModelFactory = AppListViewModelFactory(application, listFromBundle)
		// ViewModelProvider returns the view model that survived for this fragment, for example
		// across a configuration change. So the factory and its list are used only when none
		// exists yet.
		viewModelAppList = ViewModelProvider(this, viewModelFactory).get(AppUsageViewModel::class.java)

		binding = DataBindingUtil.inflate(inflater, R.layout.apps_permissions_overview_fragment, container, false)

		val count = args.appsList.size
		// count is passed twice: first to choose the plural form, then as the format argument. For
		// example, 3 apps selects the plural form and fills it with 3.
		binding.infoText.text = resources.getQuantityString(R.plurals.permission_app_list_header_total_count, count, count)
		binding.recyclerView.adapter = viewModelAppList.buildState()
		binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

		return binding.root
	}
}
