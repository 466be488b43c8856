package app.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.settings.ProtectionEventListener
import app.ui.binding.ScanProgressBinding
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R

/**
 * Tutorial page that shows the scan: ActivityTutorial starts its ripple loop when the page is
 * selected and stops it when another page is.
 */
class ScanTutorialFragment : Fragment() {
    lateinit var tracker: ProtectionEventListener
    private var binding: ScanProgressBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).zaComponent.injectLicenseWorker(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: ScanProgressBinding = DataBindingUtil.inflate(inflater, R.layout.scan_tutorial, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        tracker.onNetworkCheck(11)
    }

    override fun onDestroyView() {
        stopScanLoop()
        binding = null
        super.onDestroyView()
    }

    fun startScanLoop() {
        binding?.run {
            securedContent.visibility = View.GONE
            scanContent.visibility = View.VISIBLE
            scanContent.startRipple()
        }
    }

    fun stopScanLoop() {
        binding?.scanContent?.stopRipple()
    }
}
