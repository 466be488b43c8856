/*
 * Shows the permissions overview list and hands taps off to the host activity. The view model
 * comes from a factory that gets the application and a callback; the callback forwards the two
 * values of the pair it receives to `MainActivity.navigateToPermissionByAppList`. The screen
 * starts with a spinner and a hidden list. The list appears only after the view model's `model`
 * LiveData emits true, which the view model is asked to do through `loadModel()`.
 */
package com.velrino.zonealarm.mobilesecurity.apps_permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.databinding.AppsPermissionsBinding
import de.telekom.protectmobile.R

class AppsPermissionsOverviewFragment : Fragment() {
    private lateinit var viewModel: AppsPermissionsViewModel
    lateinit var binding: AppsPermissionsBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val app = requireContext().applicationContext as ZaApplication
        // The callback casts the host activity to `MainActivity`, so hosting this fragment in any
        // other activity throws `ClassCastException` when the callback runs.
        val factory = AppsPermissionsViewModelFactory(app) {
            (requireActivity() as MainActivity).navigateToPermissionByAppList(it.first, it.second)
        }
        viewModel = ViewModelProvider(this, factory).get(AppsPermissionsViewModel::class.java)
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.apps_permissions_overview_fragment,
                container,
                false
        )
        // This is the loading state, with no header icons, the spinner showing and the list gone,
        // which stays until the observer sees true.
        binding.showHeaderIcons(false)
        binding.spinner.show()
        binding.recyclerView.visibility = View.GONE
        // The observer is tied to `viewLifecycleOwner`, so it stops receiving updates once this
        // view is destroyed, and it is registered before the load starts.
        viewModel.model.observe(viewLifecycleOwner, LoadedObserver(binding, this))
        viewModel.loadModel()
        return binding.root
    }

    // region Helpers
    private class LoadedObserver(
            val binding: AppsPermissionsBinding,
            val fragment: AppsPermissionsOverviewFragment
    ) : Observer<Boolean> {
        /**
         * A false value changes nothing, so the spinner stays visible; each true value sets a
         * fresh adapter and layout manager.
         */
        override fun onChanged(loaded: Boolean) {
            if (loaded) {
                binding.spinner.gone()
                binding.recyclerView.visibility = View.VISIBLE
                binding.recyclerView.adapter = fragment.viewModel.permissionsList
                binding.recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
            }
        }
    }
    // endregion
}
