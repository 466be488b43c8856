/*
 * Runs the location-permission step of the tutorial inside ActivityTutorial. It inflates a
 * data-bound layout and wires its taps to the injected PermissionHelper and
 * ProtectionEventListener, passing fixed codes to that listener. When setBusy has stored
 * last_fragment in the arguments before the view is built, the fragment also owns a
 * FinishScreenController, which animates or restores the finish screen inside the divider view.
 * Save and restore carry a fragment_state integer, so a finish screen that was valid before
 * recreation appears again without animation.
 */
package app.tutorial

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import alerts.DialogUtils
import alerts.PermissionHelper
import app.callback.ActivationCallbacks
import app.logging.FileLogger
import app.settings.ProtectionEventListener
import app.ui.binding.BaseStatusBinding
import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R

class LocationPermissionFragment : Fragment(), ActivationCallbacks {
    private var tutorial: ActivityTutorial? = null
    /**
     * Non-null only when the arguments carry last_fragment = true at onCreateView; otherwise every
     * finish-screen call below does nothing.
     */
    private var navigator: FinishScreenController? = null

    lateinit var binding: BaseStatusBinding
    lateinit var tracker: ProtectionEventListener
    lateinit var permissionUtils: PermissionHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FileLogger.verbose("onAttach - context")
        (context.applicationContext as ZaApplication).zaComponent.injectSecurityWorker(this)
        // The component call above runs before this host check. tracker and permissionUtils are
        // never assigned in this class, so they are not usable before that call.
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
            inflater, R.layout.fragment_location_permission, container, false
        )
        this.binding = binding as BaseStatusBinding
        // Must come after the binding assignment, because the posted block reads
        // binding.titleText.
        postLineSpacingAdjust()
        this.binding.setVisible(resources.getBoolean(R.bool.tutorialLocationImage))

        if (arguments != null) {
            val fromSettings = requireArguments().getBoolean("FROM_SETTINGS", false)
            if (requireArguments().getBoolean("last_fragment")) {
                // Both finish views are looked up inside divider, and the casts fail if the layout
                // changes their types.
                val allSet = this.binding.divider.findViewById<View>(R.id.allSetTV) as TextView
                val finish = this.binding.divider.findViewById<View>(R.id.tapToFinish) as Button

                this.navigator =
                    FinishScreenController(
                        this.binding.divider as LinearLayout,
                        allSet,
                        finish,
                        this,
                        tracker,
                        fromSettings
                    )
            }
        }

        bindClickListeners()
        return this.binding.root
    }

    override fun onResume() {
        FileLogger.info("$TAG - onResume")
        super.onResume()
        tracker.onNetworkCheck(16)
    }

    override fun onSaveInstanceState(saveState: Bundle) {
        super.onSaveInstanceState(saveState)
        if (tutorial != null) {
            // State 3 is saved only when the permission is held and this is the last fragment.
            // Every other case, including a detached fragment, saves 1, which onViewStateRestored
            // ignores.
            if (permissionUtils.hasLocationPermission() && navigator != null) {
                saveState.putInt("fragment_state", 3)
            } else {
                saveState.putInt("fragment_state", 1)
            }
        } else {
            FileLogger.warn("Tutorial activity is null")
            saveState.putInt("fragment_state", 1)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle on first creation gives a null state, so nothing is restored.
        val state = savedInstanceState?.getInt("fragment_state")

        if (state == 3) {
            // navigator was rebuilt in onCreateView from the retained arguments before this
            // callback runs, so the finish screen can come back without animation.
            navigator?.showFinishScreenInstantly(tutorial)
        }
    }

    private fun bindClickListeners() {
        binding.actionButton.setOnClickListener { showDenialDialog() }
        binding.messageText.setOnClickListener { grantPermission() }
        // Because of !!, a divider without tapToFinish fails when the view is created.
        binding.divider
            .findViewById<View>(R.id.tapToFinish)!!.setOnClickListener { finishTutorial() }
    }

    private fun grantPermission() {
        // Sends code 16, then follows the onCancel path, which on a fragment that is not last only
        // leaves that tracker call.
        tracker.onAlertCountChanged(16)
        onCancel()
    }

    private fun postLineSpacingAdjust() {
        // post waits until after layout, since lineCount is not meaningful before the text has
        // been laid out.
        binding.titleText.post {
            val lines: Int = binding.titleText.lineCount
            // Example: seven lines give an offset of 1.5, so the dimen spacing and the dip text
            // size each drop by 1.5. Four lines or fewer keep the layout's values.
            if (lines > 4) {
                val applicationContext = requireContext().applicationContext
                val defaultSpacing = DialogUtils.getDimensionDp(
                    applicationContext,
                    R.dimen.tutorial_screen_line_spacing
                )
                val defaultTextSize = DialogUtils.getDimensionDp(
                    applicationContext,
                    R.dimen.tutorial_screen_line_text_size
                )

                // Spacing and text size shrink by half a unit for every line beyond four
                val offset: Float = (lines - 4) * 0.5F

                DialogUtils.setLineSpacingDp(
                    applicationContext, binding.titleText,
                    defaultSpacing - offset
                )

                binding.titleText.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, defaultTextSize - offset
                )
            }
        }
    }

    fun finishTutorial() {
        FinishScreenController.finishTutorial(tutorial)
    }

    private fun showDenialDialog() {
        tracker.onAlertShown(16)
        // Uses request code 2 with the host activity. The lambda ignores both of its arguments and
        // opens the app settings from the current activity.
        permissionUtils.checkLocationPermission(
            2,
            tutorial,
            { _, _ ->
                DialogUtils.openAppSettings(activity)
            }, null
        )
    }

    override fun onConfirm() {
        // Hiding container is what makes isReady return true.
        binding.container.visibility = View.GONE
        binding.messageText.visibility = View.GONE
    }

    override fun setBusy(fromSettings: Boolean) {
        // Replaces any earlier arguments. It must run before onCreateView, where last_fragment is
        // read and navigator is created.
        val args = Bundle()
        args.putBoolean("last_fragment", true)
        args.putBoolean("FROM_SETTINGS", fromSettings)
        arguments = args
    }

    override fun isReady(): Boolean {
        return binding.container.visibility == View.GONE
    }

    override fun onCancel() {
        // Gives messageText and container to the controller to animate away; without navigator
        // nothing changes.
        navigator?.animateFinishIn(tutorial, binding.messageText, binding.container)
    }

    companion object {
        private val TAG = LocationPermissionFragment::class.java.simpleName
    }
}
