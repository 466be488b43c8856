/*
 * Runs the VPN-permission step of the tutorial inside ActivityTutorial. It uses the injected
 * UrlFilteringManager to request the permission and ThreatStateManager's onpFeatureState level to
 * choose the view state. A tap on the permission button registers a one-shot success listener and
 * starts the manager's request. That success, or a tap on the secondary text, either ends the VPN
 * step through the host or, when setBusy made this the last fragment, animates in the
 * FinishScreenController's finish screen. fragment_state values written on save are replayed after
 * recreation to show the granted look or the finish screen.
 */
package app.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import alerts.AppHelper
import alerts.DialogUtils
import app.callback.ActivationCallbacks
import app.logging.FileLogger
import app.scan.ThreatStateManager
import app.settings.ProtectionEventListener
import app.tutorial.TutorialIndexer.TutorialFragmentType
import app.ui.binding.VpnPermissionBinding
import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import de.telekom.protectmobile.R

class VpnPermissionFragment : Fragment(), ActivationCallbacks, PermissionFragment {
    private var tutorial: ActivityTutorial? = null
    /**
     * Created in onCreateView only when the arguments carry last_fragment = true. It decides
     * whether the step ends in the finish screen or in onFragmentFinished.
     */
    private var navigator: FinishScreenController? = null

    lateinit var binding: VpnPermissionBinding
    lateinit var urlFilteringManager: UrlFilteringManager
    lateinit var tracker: ProtectionEventListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FileLogger.verbose("onAttach - context")
        (context.applicationContext as ZaApplication).zaComponent.injectAlarmWorker(this)

        if (context is ActivityTutorial) {
            tutorial = context
        } else {
            throw RuntimeException("$context must be of ActivityTutorial class")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater, R.layout.fragment_vpn_permission, container, false
        )
        this.binding = binding as VpnPermissionBinding

        if (arguments != null) {
            if (requireArguments().getBoolean("last_fragment")) {
                val allSet = this.binding.finishView.findViewById<View>(R.id.allSetTV) as TextView
                val finish = this.binding.finishView.findViewById<View>(R.id.tapToFinish) as Button
                val fromSettings = requireArguments().getBoolean("FROM_SETTINGS", false)
                navigator =
                    FinishScreenController(
                        this.binding.finishView as LinearLayout,
                        allSet,
                        finish,
                        this,
                        tracker,
                        fromSettings
                    )
            }
        }

        // The image is shown and the button-shrinking listener attached only when this resource
        // flag is true.
        if (resources.getBoolean(R.bool.tutorialVpnImage)) {
            this.binding.root
                .findViewById<View>(R.id.tutorialVpnImage)!!.visibility = View.VISIBLE

            adjustButtonPadding()
        }

        bindClickListeners()

        return this.binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the success listener set in startVpnPermission, so it cannot call into a
        // fragment whose views are gone.
        urlFilteringManager.removeListenerFromSuccessfulStarted()
    }

    override fun onResume() {
        FileLogger.info("$TAG - onResume")
        super.onResume()
    }

    override fun onSaveInstanceState(saveState: Bundle) {
        // State is written before calling super. The value is 3 for the last fragment when the
        // feature is supported, and 2 when it is supported, the fragment is not last and the level
        // is 0. Every other case, including a detached fragment, writes 1.
        if (tutorial != null) {
            if (urlFilteringManager.isOnpFeatureSupported()) {
                if (navigator != null) {
                    saveState.putInt("fragment_state", 3)
                } else if (ThreatStateManager.getInstance()
                        .onpFeatureState.level == 0
                ) {
                    saveState.putInt("fragment_state", 2)
                } else {
                    saveState.putInt("fragment_state", 1)
                }
            } else {
                saveState.putInt("fragment_state", 1)
            }
        } else {
            FileLogger.warn("Tutorial activity is null")
            saveState.putInt("fragment_state", 1)
        }
        super.onSaveInstanceState(saveState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // State 1 and a missing key, which reads as 0, match no branch, so the default view
            // stays.
            when (savedInstanceState.getInt("fragment_state")) {
                2 -> {
                    notifyPermissionGranted()
                }
                3 -> {
                    // navigator was rebuilt from the retained arguments in onCreateView before
                    // this callback.
                    navigator?.showFinishScreenInstantly(tutorial)
                }
            }
        }
    }

    private fun startVpnPermission() {
        // Nothing happens at level 0, the same level for which onPermissionChecked calls
        // notifyPermissionGranted.
        if (ThreatStateManager.getInstance().onpFeatureState.level != 0) {
            urlFilteringManager.run {
                // The listener removes itself first, so a repeated success report cannot advance
                // the step twice.
                setListenerToSuccessfulStarted {
                    removeListenerFromSuccessfulStarted()
                    proceedAfterPermission()
                }
                // tutorial!! throws if the fragment is detached. This trailing lambda always ends
                // the VPN step, without the finish-screen branch that proceedAfterPermission has.
                handleVPNPermissionAction(tutorial!!) {
                    tutorial?.onFragmentFinished(TutorialFragmentType.VPN)
                }
            }
        }
    }

    private fun bindClickListeners() {
        binding.finishView.findViewById<View>(R.id.tapToFinish)!!.setOnClickListener {
            finishTutorial()
        }
        // maybeLaterText takes the same branch as a successful start.
        binding.maybeLaterText.setOnClickListener { onAllowClicked() }
        binding.vpnPermissionButton.setOnClickListener { startVpnPermission() }
    }

    private fun finishTutorial() {
        FinishScreenController.finishTutorial(tutorial)
    }

    private fun onAllowClicked() {
        if (navigator != null) {
            onCancel()
        } else {
            tutorial?.onFragmentFinished(TutorialFragmentType.VPN)
        }
    }

    private fun proceedAfterPermission() {
        // On the last fragment the step ends in the finish animation; otherwise the host is told
        // the VPN step is done.
        if (navigator != null) {
            onCancel()
        } else {
            tutorial?.onFragmentFinished(TutorialFragmentType.VPN)
        }
    }

    private fun notifyPermissionGranted() {
        // Posts to the host's UI thread, so callers need not be on it. When the fragment is
        // detached, tutorial is null and nothing happens.
        tutorial?.run {
            runOnUiThread {
                binding.vpnPermissionButton.setText(R.string.granted)
                binding.maybeLaterText.visibility = View.GONE
            }
        }
    }

    private fun adjustButtonPadding() {
        val viewBinding = this.binding
        // The listener fires after every layout pass until the fit check returns true. Only then
        // does it remove itself, so the shrink is applied once.
        viewBinding.vpnPermissionButton.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val textView = viewBinding.vpnPermissionButton
                    // tutorial!! throws if the fragment is detached while this listener is still
                    // registered.
                    if (DialogUtils.doesTextFit(
                            textView, tutorial!!, R.dimen.tutorial_storage_allow_button_vertical_padding,
                            R.dimen.tutorial_storage_allow_button_vertical_padding
                        )
                    ) {
                        // Tighten the subtitle and shrink the button's text and paddings
                        viewBinding.vpnPermissionSubtitle.apply {
                            setPaddingRelative(
                                paddingStart,
                                AppHelper.dpToPx(10),
                                paddingEnd,
                                AppHelper.dpToPx(5)
                            )
                        }
                        textView.apply {
                            val tempSize: Float = DialogUtils.pxToDp(textSize)
                            // textSize reads pixels, so the value is converted first, and the
                            // setter takes scaled pixels. Example: a converted size of 16 becomes
                            // 14.25.
                            textSize = tempSize - 1.75F
                            val horizontalShrink = AppHelper.dpToPx(25)
                            val verticalShrink = AppHelper.dpToPx(3)
                            // Each side shrinks by 25dp horizontally and 3dp vertically from its
                            // current padding.
                            setPaddingRelative(
                                paddingStart - horizontalShrink,
                                paddingTop - verticalShrink,
                                paddingEnd - horizontalShrink,
                                paddingBottom - verticalShrink
                            )
                        }
                        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
    }

    override fun onPermissionChecked() {
        // Only level 0 changes the view; any other level leaves it as it is.
        if (ThreatStateManager.getInstance()
                .onpFeatureState.level == 0
        ) {
            notifyPermissionGranted()
        }
    }

    override fun onConfirm() {
        // Hiding contentLayout is what isReady checks.
        binding.contentLayout.visibility = View.GONE
        binding.maybeLaterText.visibility = View.GONE
    }

    override fun setBusy(fromSettings: Boolean) {
        // Replaces any earlier arguments. It must run before onCreateView, where last_fragment is
        // read and navigator is built.
        val args = Bundle()
        args.putBoolean("last_fragment", true)
        args.putBoolean("FROM_SETTINGS", fromSettings)
        arguments = args
    }

    override fun isReady(): Boolean {
        return binding.contentLayout.visibility == View.GONE
    }

    override fun onCancel() {
        // Without navigator this does nothing.
        navigator?.animateFinishIn(tutorial, binding.maybeLaterText, binding.contentLayout)
    }

    companion object {
        private val TAG = VpnPermissionFragment::class.java.simpleName
    }
}
