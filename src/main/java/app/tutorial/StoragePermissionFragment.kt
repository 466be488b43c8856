package app.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import alerts.DialogUtils
import alerts.PermissionHelper
import app.callback.ActivationCallbacks
import app.logging.FileLogger
import app.settings.ProtectionEventListener
import app.tutorial.TutorialIndexer.TutorialFragmentType
import app.ui.binding.StoragePermissionBinding
import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R

/**
 * Storage permission step. The request goes out with code 4, which ActivityTutorial answers by
 * moving to the next step. When setBusy has marked it as the last step, it hosts the finish screen.
 */
class StoragePermissionFragment : Fragment(), ActivationCallbacks, PermissionFragment {
    private var tutorial: ActivityTutorial? = null
    private var navigator: FinishScreenController? = null

    lateinit var binding: StoragePermissionBinding
    lateinit var tracker: ProtectionEventListener
    lateinit var permissionUtils: PermissionHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).zaComponent.injectScanWorker(this)
        if (context is ActivityTutorial) {
            tutorial = context
        } else {
            throw RuntimeException("$context must be of ActivityTutorial class")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragments_storage_permission, container, false)
        if (arguments != null && requireArguments().getBoolean("last_fragment")) {
            val allSet = binding.finishLayout.findViewById<TextView>(R.id.allSetTV)
            val finish = binding.finishLayout.findViewById<Button>(R.id.tapToFinish)
            navigator = FinishScreenController(
                binding.finishLayout as LinearLayout, allSet, finish, this, tracker,
                requireArguments().getBoolean("FROM_SETTINGS", false)
            )
        }
        binding.permissionButton.setOnClickListener { requestPermission() }
        binding.maybeLater.setOnClickListener { onMaybeLater() }
        binding.finishLayout.findViewById<View>(R.id.tapToFinish)!!.setOnClickListener { FinishScreenController.finishTutorial(tutorial) }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        tracker.onNetworkCheck(13)
    }

    private fun requestPermission() {
        tracker.onAlertShown(13)
        // The system prompt answers through ActivityTutorial.onRequestPermissionsResult; once the
        // user asked not to be asked again, the app's dialog sends them to the system settings.
        permissionUtils.checkStoragePermission(tutorial, { _, _ -> DialogUtils.openAppSettings(activity) }, null, null)
    }

    private fun onMaybeLater() {
        tracker.onAlertCountChanged(13)
        if (navigator != null) {
            onCancel()
        } else {
            tutorial?.onFragmentFinished(TutorialFragmentType.STORAGE)
        }
    }

    override fun onPermissionChecked() {
        if (permissionUtils.hasStoragePermission()) {
            FileLogger.info("$TAG storage permission granted")
            binding.permissionButton.setText(R.string.granted)
            binding.maybeLater.visibility = View.GONE
        }
    }

    override fun onConfirm() {
        binding.layout.visibility = View.GONE
        binding.maybeLater.visibility = View.GONE
    }

    override fun setBusy(fromSettings: Boolean) {
        val args = Bundle()
        args.putBoolean("last_fragment", true)
        args.putBoolean("FROM_SETTINGS", fromSettings)
        arguments = args
    }

    override fun isReady(): Boolean {
        return binding.layout.visibility == View.GONE
    }

    override fun onCancel() {
        navigator?.animateFinishIn(tutorial, binding.maybeLater, binding.layout)
    }

    companion object {
        private val TAG = StoragePermissionFragment::class.java.simpleName
    }
}
