package app.tutorial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.callback.ActivationCallbacks
import app.logging.FileLogger
import app.settings.ProtectionEventListener
import app.tutorial.TutorialIndexer.TutorialFragmentType
import app.ui.binding.CertificateInstallBinding
import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import de.telekom.protectmobile.R

/**
 * CA certificate step: installs the filtering certificate (or saves it to a file the user picks)
 * and moves on. When setBusy has marked it as the last step, it hosts the finish screen.
 */
class CaCertificateFragment : Fragment(), ActivationCallbacks {
    private var tutorial: ActivityTutorial? = null
    private var navigator: FinishScreenController? = null

    lateinit var binding: CertificateInstallBinding
    lateinit var sharedPreferences: SharedPreferences
    lateinit var tracker: ProtectionEventListener
    lateinit var urlFilteringManager: UrlFilteringManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).zaComponent.injectThreatWorker(this)
        if (context is ActivityTutorial) {
            tutorial = context
        } else {
            throw RuntimeException("$context must be of ActivityTutorial class")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ca_certificate_permission, container, false)
        if (arguments != null && requireArguments().getBoolean("last_fragment")) {
            val allSet = binding.finishView.findViewById<TextView>(R.id.allSetTV)
            val finish = binding.finishView.findViewById<Button>(R.id.tapToFinish)
            navigator = FinishScreenController(
                binding.finishView as LinearLayout, allSet, finish, this, tracker,
                requireArguments().getBoolean("FROM_SETTINGS", false)
            )
        }
        binding.installCertificateButton.setOnClickListener {
            tracker.onAlertShown(21)
            urlFilteringManager.installCaCertificate(this)
        }
        binding.saveCertificateButton.setOnClickListener {
            urlFilteringManager.openStorageAccessFrameworkFilePicker(this)
        }
        binding.maybeLaterText.setOnClickListener {
            tracker.onAlertCountChanged(21)
            moveOn()
        }
        binding.finishView.findViewById<View>(R.id.tapToFinish)!!.setOnClickListener { FinishScreenController.finishTutorial(tutorial) }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        tracker.onNetworkCheck(21)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            UrlFilteringManager.SAVE_CERT_REQUEST_CODE -> {
                val uri = data?.data
                if (resultCode == Activity.RESULT_OK && uri != null) {
                    urlFilteringManager.saveCertificateToFile(uri, requireActivity())
                }
            }
            UrlFilteringManager.INSTALL_CERTIFICATE_REQUEST_CODE -> {
                FileLogger.info("$TAG certificate installed: ${urlFilteringManager.isCertificateInstalled()}")
                moveOn()
            }
        }
    }

    private fun moveOn() {
        if (navigator != null) {
            onCancel()
        } else {
            tutorial?.onFragmentFinished(TutorialFragmentType.CA_CERTIFICATE)
        }
    }

    override fun onConfirm() {
        binding.mainLayout.visibility = View.GONE
        binding.maybeLaterText.visibility = View.GONE
    }

    override fun setBusy(fromSettings: Boolean) {
        val args = Bundle()
        args.putBoolean("last_fragment", true)
        args.putBoolean("FROM_SETTINGS", fromSettings)
        arguments = args
    }

    override fun isReady(): Boolean {
        return binding.mainLayout.visibility == View.GONE
    }

    override fun onCancel() {
        navigator?.animateFinishIn(tutorial, binding.maybeLaterText, binding.mainLayout)
    }

    companion object {
        private val TAG = CaCertificateFragment::class.java.simpleName
    }
}
