/*
 * Shows the privacy policy screen inside a fragment by handing the view-building work to a
 * presenter, which is created with the tracker and preferences injected from the application
 * component. Injection happens in onAttach, which runs before onCreateView, and onCreateView reads
 * both injected fields. Lifecycle steps are written to the file log.
 */
package com.velrino.zonealarm.mobilesecurity.fragments.privacy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.logging.FileLogger
import app.settings.ProtectionEventListener
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import consent.PrivacyPolicyPresenter
import consent.ToolsPreferences
import javax.inject.Inject

class PrivacyPolicyFragment : Fragment() {

    companion object {
        private val NAME = PrivacyPolicyFragment::class.java.simpleName
    }

    @Inject
    lateinit var tracker: ProtectionEventListener

    @Inject
    lateinit var privacyPolicyRepo: ToolsPreferences

    /**
     * This is created again in each onCreateView. onResume reads it, so the view must already
     * exist before the fragment resumes, which the fragment lifecycle guarantees.
     */
    private lateinit var privacyPolicySharedUi: PrivacyPolicyPresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).zaComponent.injectPrivacyPolicyFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        privacyPolicySharedUi = PrivacyPolicyPresenter(NAME, tracker, privacyPolicyRepo)
        // The presenter needs the hosting activity as well as the container. requireActivity
        // throws if the fragment is not attached.
        return privacyPolicySharedUi.createView(container, requireActivity()).root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        FileLogger.info("$NAME - return back (onDestroyView)")
    }

    override fun onResume() {
        super.onResume()
        privacyPolicySharedUi.reportClose()
        FileLogger.info("$NAME - onResume")
    }
}
