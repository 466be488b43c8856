/*
 * Shows a risks tutorial that highlights the device, app, network and, when the feature is
 * supported, web sections in turn. Dependencies are injected in onAttach before onCreateView reads
 * urlFilteringManager to hide the web section and shorten the cycle. startAnimation disables the
 * section buttons and runs a self-reposting runnable. Each step scales one section and its label,
 * then reposts the runnable every 1500 ms. stopAnimation removes the pending post.
 */
package app.tutorial

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.animation.AnimationHelper
import app.settings.ProtectionEventListener
import app.ui.binding.DashboardBaseBinding
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import de.telekom.protectmobile.R
import javax.inject.Inject

class RisksTutorialFragment : Fragment() {

    lateinit var binding: DashboardBaseBinding

    private var refreshRunnable: Runnable? = null
    /**
     * The next step to animate, kept between 1 and stepLimit.
     */
    private var step = 1
    /**
     * 4 with the web section, 3 without it, so step 4 never runs when web is hidden.
     */
    private var stepLimit = 4
    /**
     * Bound to the looper of the thread that creates the fragment; the runnable reposts itself on
     * it.
     */
    private val handler = Handler()

    @Inject
    lateinit var tracker: ProtectionEventListener

    @Inject
    lateinit var urlFilteringManager: UrlFilteringManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).zaComponent.injectSyncWorker(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_risks_tutorial, container, false)
        if (!urlFilteringManager.isOnpFeatureSupported()) {
            binding.webLayout?.visibility = View.GONE
            binding.webText?.visibility = View.GONE
            stepLimit = 3
            // With the web item gone, a weight sum of 3 lets the three remaining items fill the
            // bottom layout.
            binding.bottomLayout.weightSum = 3f
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        tracker.onNetworkCheck(12)
    }

    fun startAnimation() {
        // the animation keeps working on the binding it was started with
        val binding = this.binding
        binding.deviceButton.isEnabled = false
        binding.appButton.isEnabled = false
        binding.networkButton.isEnabled = false
        binding.webButton?.isEnabled = false
        // Every start begins the cycle from the device section.
        step = 1

        refreshRunnable = object : Runnable {
            override fun run() {
                // Reading step before incrementing lets the wrap check see the next value: with
                // stepLimit 3, step 3 runs, step becomes 4, 4 > 3 resets it to 1.
                val currentStep = step
                step++
                when (currentStep) {
                    1 -> {
                        AnimationHelper.animateScale(binding.deviceLayout, 1.0f, 1.2f, 700, 150, true)
                        AnimationHelper.animateScale(binding.phoneTestText, 1.0f, 1.2f, 700, 150, true)
                    }
                    2 -> {
                        AnimationHelper.animateScale(binding.appLayout, 1.0f, 1.2f, 700, 150, true)
                        AnimationHelper.animateScale(binding.appText, 1.0f, 1.2f, 700, 150, true)
                    }
                    3 -> {
                        AnimationHelper.animateScale(binding.networkLayout, 1.0f, 1.2f, 700, 150, true)
                        AnimationHelper.animateScale(binding.networkText, 1.0f, 1.2f, 700, 150, true)
                    }
                    4 -> {
                        AnimationHelper.animateScale(binding.webLayout, 1.0f, 1.2f, 700, 150, true)
                        AnimationHelper.animateScale(binding.webText, 1.0f, 1.2f, 700, 150, true)
                    }
                }

                if (step > stepLimit) {
                    step = 1
                }
                // Reposts itself with no end condition; only stopAnimation stops the cycle.
                handler.postDelayed(this, 1500)
            }
        }
        // The first step runs at once on the caller's thread; call stopAnimation before starting
        // again, since replacing refreshRunnable does not cancel one already posted.
        refreshRunnable!!.run()
    }

    fun stopAnimation() {
        // Removes only pending posts of this runnable; the buttons stay disabled.
        refreshRunnable?.let { handler.removeCallbacks(it) }
        refreshRunnable = null
    }

}
