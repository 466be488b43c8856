/*
 * Runs the onboarding pager: onCreate injects dependencies, reads the FROM_SETTINGS flag and any
 * saved page, then a lifecycle coroutine builds the fragment list and attaches it to a ViewPager
 * with one dot per page. The list has three fixed intro pages, then permission pages and a finish
 * page that TutorialIndexer adds on conditions. A page-change listener keeps the dots, skip text,
 * intro animations and tracker events in step with the selected page. A scroll listener shrinks
 * and lifts a large icon while the first page is swiped away. Permission and VPN results arrive
 * through the activity callbacks and advance the pager from the indexer's index for that page
 * type.
 */
package com.velrino.zonealarm.mobilesecurity.Activities

import alerts.AppHelper
import alerts.AppStartup
import alerts.DialogUtils
import alerts.ForegroundStateHolder
import alerts.PermissionHelper
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.callback.ActivationCallbacks
import app.callback.ActivationController
import app.logging.FileLogger
import app.scan.ThreatStateManager
import app.settings.ProtectionEventListener
import app.tutorial.PermissionFragment
import app.tutorial.RisksTutorialFragment
import app.tutorial.ScanTutorialFragment
import app.tutorial.TutorialFinishFragment
import app.tutorial.TutorialIndexer
import app.tutorial.TutorialIndexer.TutorialFragmentType
import app.tutorial.WelcomeFragment
import app.ui.binding.OnboardingBinding
import app.ui.pager.FragmentTabAdapter
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import de.telekom.protectmobile.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityTutorial : AppCompatActivity() {

    companion object {
        private val TAG = ActivityTutorial::class.java.simpleName
        /**
         * Stays -1 until initLayoutMetrics computes it from the screen height; readable from
         * outside but only set here.
         */
        var iconStartY = -1f
            private set
        /**
         * Default only; initLayoutMetrics replaces it with the tutorial_icon_scale dimen before
         * any scroll math uses it.
         */
        private var iconScale = 3.4f
    }

    /**
     * Holds the previously selected page while updateTrackingForPage runs, because onPageSelected
     * updates it only after that call; it is saved and restored across recreation.
     */
    private var currentPosition = 0
    /**
     * Filled by setupIndicators with one dot per fragment; stays empty when there are fewer than
     * two pages, so updateIndicatorSelection then changes nothing.
     */
    private val indicatorViews: ArrayList<View> = arrayListOf()
    private val fragments: ArrayList<Fragment> = arrayListOf()

    private var adapter: FragmentTabAdapter? = null;
    /**
     * True from restoreState until onResume; while true, onPageSelected skips dots, colours,
     * animations and skip-text visibility.
     */
    private var restored = false
    private var fromSettings = false
    private var restoredPosition = 0
    /**
     * Set by the skip button and consumed by the next updateTrackingForPage, so the jump to the
     * end is not reported as a forward or back step.
     */
    private var finishRequested = false

    @Inject
    lateinit var permissionUtils: PermissionHelper
    private lateinit var binding: OnboardingBinding
    @Inject
    lateinit var tutorialIndexer: TutorialIndexer
    @Inject
    lateinit var tracker: ProtectionEventListener
    @Inject
    lateinit var launchServices: AppStartup
    @Inject
    lateinit var flavorApi: ActivationController
    @Inject
    lateinit var urlFilteringManager: UrlFilteringManager

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Tracking runs first so it can compare the new index with currentPosition, which still
        // holds the old page.
        override fun onPageSelected(position: Int) {
            updateTrackingForPage(position)
            currentPosition = position
            if (!restored) {
                updateIndicatorSelection(position)
                // Both intro animations are stopped before the switch, so only the newly selected
                // page restarts its own; the casts rely on setFragmentList putting these fragments
                // at indices 1 and 2.
                val scanTutorialFrag = fragments[1] as ScanTutorialFragment?
                val risksTutorialFrag = fragments[2] as RisksTutorialFragment?
                scanTutorialFrag?.stopScanLoop()
                risksTutorialFrag?.stopAnimation()
                try {
                    when (position) {
                        // The welcome page uses its own skip text colour; every other page shares
                        // tutorial_skip_text_color.
                        0 -> binding.titleText.setTextColor(ContextCompat.getColor(this@ActivityTutorial,R.color.tutorial_welcome_skip_text_color))
                        1 -> {
                            scanTutorialFrag?.startScanLoop()
                            binding.titleText.setTextColor(
                                ContextCompat.getColor(this@ActivityTutorial,R.color.tutorial_skip_text_color)
                            )
                        }

                        2 -> {
                            risksTutorialFrag?.startAnimation()
                            binding.titleText.setTextColor(
                                ContextCompat.getColor(this@ActivityTutorial,R.color.tutorial_skip_text_color)
                            )
                        }

                        else -> binding.titleText.setTextColor(
                            ContextCompat.getColor(this@ActivityTutorial,R.color.tutorial_skip_text_color)
                        )
                    }
                } catch (_: Exception) {
                }
                // The skip text is hidden on permission pages, so the skip control is not offered
                // there.
                if (tutorialIndexer.isPermissionFragmentIndex(position)) {
                    binding.titleText.visibility = View.INVISIBLE
                } else {
                    binding.titleText.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Pre-M fallback attached by setupScrollListener; it uses the same icon math, driven by the
     * pixel offset within page 0.
     */
    private val scrollListener = object : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Example with screenWidth 1080, iconStartY 960, iconScale 3.4: scaleStep is 2.4/1080;
            // at offset 540 the translation is 960 - 960/1080*540 = 480 and the scale is 3.4 -
            // 540*2.4/1080 = 2.2.
            if (position == 0 && positionOffsetPixels < screenWidth && positionOffsetPixels != 0) {
                binding.imageView.translationY = iconStartY - iconStartY / screenWidth * positionOffsetPixels
                currentScale = iconScale - scaleStep * positionOffsetPixels
                binding.imageView.scaleY = currentScale
                binding.imageView.scaleX = currentScale
            }

        }
    }

    /**
     * Stays zero until initLayoutMetrics reads the display size.
     */
    private var screenWidth = 0
    /**
     * Scale drop per scrolled pixel, chosen so the icon reaches scale 1 after one full screen
     * width.
     */
    private var scaleStep = 0f
    private var currentScale = 4.0f

    /**
     * Clears the container and adds no dots for zero or one page; otherwise it adds square 8dp
     * dots with 15 px side margins (setMargins takes pixels) and highlights the first dot.
     */
    private fun setupIndicators(size: Int) {
        val width = AppHelper.dpToPx(8)
        binding.container.removeAllViews()
        if (size <= 1) return

        for (i in 0 ..< size) {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(15, 0, 15, 0)
            params.height = width
            params.width = width
            val v = View(this)
            v.setBackgroundResource(R.drawable.non_selected_item)
            indicatorViews.add(v)
            binding.container.addView(v, params)
        }

        updateIndicatorSelection(0)
    }

    /**
     * Starts at half the screen height; when moveTutorialIconUp is set it subtracts a fraction of
     * the height, for example 1920/2 - 1920/12 = 800 for the tablet case. All division is integer
     * division before the conversion to float.
     */
    private fun computeIconStartY(screenHeight: Int): Float {
        var y = (screenHeight / 2).toFloat()
        if (resources.getBoolean(R.bool.moveTutorialIconUp)) {
            y =
                if (resources.getBoolean(R.bool.locateTutorialIconInTablet)) {
                    ((screenHeight / 2) - (screenHeight / 12)).toFloat()
                } else if (resources.getBoolean(R.bool.largeTutorialIcon)) {
                    ((screenHeight / 2) - (screenHeight / 10)).toFloat()
                } else {
                    ((screenHeight / 2) - (screenHeight / resources.getInteger(R.integer.tutorial_icon_y_axis_up))).toFloat()
                }
        }
        return y
    }

    /**
     * Negative positions clamp to 0. When the position equals tutorialScreenDifferentColor, every
     * dot switches to the alternate drawables. A position past the last dot leaves all dots
     * unchanged.
     */
    private fun updateIndicatorSelection(position: Int) {
        var pos = position;
        if (pos <= 0) {
            pos = 0;
        }
        var selected_item = R.drawable.selected_item;
        var non_selected_item = R.drawable.non_selected_item;
        if (pos == resources.getInteger(R.integer.tutorialScreenDifferentColor)) {
            selected_item = R.drawable.selected_item_diff_color;
            non_selected_item = R.drawable.non_selected_item_diff_color;
        }
        if (pos <= indicatorViews.size - 1) {
            for (ind in 0 ..< indicatorViews.size) {
                val view = indicatorViews[ind]
                val backgroundResource = if (ind == pos) {
                    selected_item
                } else {
                    non_selected_item
                }
                view.setBackgroundResource(backgroundResource)
            }
        }
    }

    /**
     * Injection must come first because later steps use the injected fields. restoreState runs
     * after readIntentExtras, so a saved FROM_SETTINGS value overrides the intent extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this.applicationContext as ZaApplication).zaComponent.injectActivityTutorial(this)
        FileLogger.info("$TAG - onCreate")

        readIntentExtras()

        restoreState(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_tutorial)
        binding.titleText.setOnClickListener { onSkipClicked() }
        // just shows indeterminate circular progressbar until fragments are ready
        binding.progressBar.show()
        // setFragmentList suspends and moves part of its work to Dispatchers.Default. The adapter,
        // listener, dots and icon metrics are set up on Main only after the list is complete.
        lifecycleScope.launchWhenCreated {
            setFragmentList()

            withContext(Dispatchers.Main) {
                adapter = FragmentTabAdapter(this@ActivityTutorial.supportFragmentManager, fragments)
                binding.viewPager.adapter = adapter
                binding.viewPager.addOnPageChangeListener(pageChangeListener)
                binding.progressBar.hide()

                setupIndicators(fragments.size)
                initLayoutMetrics()
            }
        }
    }

    /**
     * The finish page always counts as skippable, an ActivationCallbacks page only when isReady
     * returns true, and any other page never does.
     */
    private fun isSkippableFragment(f : Fragment) : Boolean {
        if (f is TutorialFinishFragment) {
            return true
        }
        if (f is ActivationCallbacks) {
            var act = f as ActivationCallbacks;
            return act.isReady();
        }
        return false;
    }

    /**
     * Returns the icon to normal size and jumps to page index 3 without animation; runOnUiThread
     * lets callers on any thread use it.
     */
    private fun resetIconAndSkipToEnd() {
        runOnUiThread {
            binding.imageView.translationY = 0f
            binding.imageView.scaleY = 1f
            binding.imageView.scaleX = 1f
            binding.viewPager.setCurrentItem(3, false)
        }
    }

    /**
     * Moves to the page after position. If position is the last index, for example 5 of 6 pages,
     * 5+1 equals the size, so it logs an error and animates back to page 0.
     */
    private fun goToPage(position: Int) {
        if (position + 1 == fragments.size) {
            FileLogger.error("Trying to open fragment. Index is out of bound of fragment array")
            runOnUiThread {
                binding.imageView.translationY = 0f
                binding.imageView.scaleY = 1f
                binding.imageView.scaleX = 1f
                binding.viewPager.setCurrentItem(0, true)
            }
        } else {
            runOnUiThread {
                binding.imageView.translationY = 0f
                binding.imageView.scaleY = 1f
                binding.imageView.scaleX = 1f
                binding.viewPager.setCurrentItem(position + 1, true)
            }
        }
    }

    /**
     * On the page the indexer reports as last, the fragment gets onCancel and the pager stays put.
     * Otherwise a PermissionFragment is told the permission was checked and the pager advances
     * past this index.
     */
    private fun advanceOrShowPermission(index: Int) {
        val fragment = fragments[index] as ActivationCallbacks?
        if (tutorialIndexer.isLastFragmentIndex(index)) {
            fragment?.onCancel()
        } else {
            (fragment as? PermissionFragment)?.onPermissionChecked()
            goToPage(index);
        }
    }

    /**
     * Request code 1010 carries the VPN consent result. On RESULT_OK the filtering switch is
     * turned on and filtering starts; either way the pager moves on from the VPN page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1010 -> {
                if (resultCode == Activity.RESULT_OK) {
                    FileLogger.info("VPN permission allowed (tutorial)")
                    urlFilteringManager.setUrlFilteringSwitchStatus(true)
                    urlFilteringManager.startFiltering()
                } else {
                    FileLogger.info("VPN permission not allowed (tutorial)")
                }
                advanceOrShowPermission(tutorialIndexer.getFragmentIndex(TutorialFragmentType.VPN))
            }
        }
    }

    /**
     * Request code 4 is storage and 2 is location; any other code is logged and returns without
     * moving the pager.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val index: Int
        when (requestCode) {
            4 -> {
                permissionUtils.onStoragePermissionResult(this, permissions, grantResults)
                index = tutorialIndexer.getFragmentIndex(TutorialFragmentType.STORAGE)
                // The download monitor starts only once storage permission is actually held after
                // the result.
                if (permissionUtils.hasStoragePermission()) {
                    launchServices.startDownloadMonitor()
                }
            }

            2 -> {
                permissionUtils.onLocationPermissionResult(this, permissions, grantResults)
                index = tutorialIndexer.getFragmentIndex(TutorialFragmentType.LOCATION)
            }

            else -> {
                FileLogger.error("Unhandled permission type = $requestCode")
                return
            }
        }
        advanceOrShowPermission(index)
    }

    /**
     * Back closes the tutorial rather than paging backwards.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun readIntentExtras() {
        val intent = intent
        // A missing intent or a missing extra both mean false.
        fromSettings = if (intent != null) intent.getBooleanExtra("FROM_SETTINGS", false) else false
    }

    /**
     * CLEAR_TOP is set before starting the main activity, and the tutorial finishes itself
     * afterwards.
     */
    fun openMainActivity() {
        val main = Intent(this, MainActivity::class.java)
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(main)
        finish()
    }

    /**
     * Only a non-null bundle marks the activity as restored; otherwise the fields keep their
     * defaults.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            restored = true
            restoredPosition = savedInstanceState.getInt("CURRENT_POSITION", 0)
            currentPosition = restoredPosition
            fromSettings = savedInstanceState.getBoolean("FROM_SETTINGS", false)
        }
    }

    /**
     * A move one page forward calls onRiskLevelChanged with the old page. A move one page back
     * calls onNotificationChanged, with skip true only when leaving the last page and that page is
     * skippable. Larger jumps call neither. The screen id is reported on every call, including the
     * one that consumes finishRequested.
     */
    private fun updateTrackingForPage(index: Int) {
        if (!finishRequested) {
            if (currentPosition + 1 == index) {
                tracker.onRiskLevelChanged(currentPosition)
            } else if (currentPosition - 1 == index) {
                val skip = (currentPosition == fragments.size - 1 && isSkippableFragment(fragments[currentPosition]))
                tracker.onNotificationChanged(currentPosition, skip)
            }
        } else {
            finishRequested = false
        }
        tracker.onNetworkCheck(getTrackerScreenId(index))
    }

    /**
     * Permission pages map by fragment type and other pages by index, for example index 1 gives
     * 11. Anything unmapped yields -1.
     */
    private fun getTrackerScreenId(index: Int): Int {
        if (tutorialIndexer.isPermissionFragmentIndex(index)) {
            return when (tutorialIndexer.getFragmentTypeAt(index)) {
                TutorialFragmentType.STORAGE -> 13
                TutorialFragmentType.VPN -> 15
                TutorialFragmentType.CA_CERTIFICATE -> 21
                TutorialFragmentType.LOCATION -> 16
                TutorialFragmentType.FINISH -> 17
                else -> -1  // error
            }
        } else {
            return when (index) {
                0 -> 10
                1 -> 11
                2 -> 12
                else -> -1
            }

        }
    }

    /**
     * Clearing restored here means page selections after a recreation update the UI again. The
     * current page is also reported to the tracker on each resume.
     */
    override fun onResume() {
        super.onResume()
        flavorApi.onResume(this)
        ForegroundStateHolder.setForegroundFlag(true)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this,R.color.primary_dark)

        restored = false
        tracker.onNetworkCheck(getTrackerScreenId(currentPosition))
    }

    /**
     * The intro animations are stopped only when more than one fragment exists, because indices 1
     * and 2 are read. Position and FROM_SETTINGS are saved for restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        FileLogger.info("onSaveInstanceState")
        val f = fragments
        if (f.size > 1) {
            val scanFrag = f[1] as ScanTutorialFragment?
            val risksFrag = f[2] as RisksTutorialFragment?
            scanFrag?.stopScanLoop()
            risksFrag?.stopAnimation()
        }
        outState.putInt("CURRENT_POSITION", currentPosition)
        outState.putBoolean("FROM_SETTINGS", fromSettings)
    }

    /**
     * The three intro pages always come first. Storage, VPN, CA certificate and location pages
     * follow in that order, each passed with a condition for the indexer to act on. The finish
     * call gets true only when the indexer reports that no permission page was added.
     */
    private suspend fun setFragmentList() {
        fragments.add(WelcomeFragment())
        fragments.add(ScanTutorialFragment())
        fragments.add(RisksTutorialFragment())

        val shouldShowStorageFragment = !permissionUtils.hasStoragePermission()
        FileLogger.info("$TAG should show storage permission fragment")
        tutorialIndexer.addPermissionFragment(shouldShowStorageFragment, TutorialFragmentType.STORAGE, fragments)

        // The VPN page condition holds only when ONP is supported and the ONP state level is 2.
        val isOnpEnabled = (urlFilteringManager.isOnpFeatureSupported() &&  (ThreatStateManager.getInstance().getOnpState().getLevel() == 2))
        FileLogger.info("$TAG should show vpn permission fragment")
        tutorialIndexer.addPermissionFragment(isOnpEnabled, TutorialFragmentType.VPN, fragments)

        // Only the certificate check and its page addition run on the Default dispatcher; the
        // steps after it resume on the caller's context.
        withContext(Dispatchers.Default) {
            val certificateFragRequired = shouldShowCaCertificateFragment()
            FileLogger.info("$TAG should show ca certificate fragment")
            tutorialIndexer.addPermissionFragment(certificateFragRequired, TutorialFragmentType.CA_CERTIFICATE, fragments)
        }

        val showLocPermissionFragment = resources.getBoolean(R.bool.locationPermissionSupported) &&
                                        !permissionUtils.hasLocationPermission()
        FileLogger.info("$TAG should show location permission fragment")
        tutorialIndexer.addPermissionFragment(showLocPermissionFragment, TutorialFragmentType.LOCATION, fragments)


        val shouldShowFinishFragment = !tutorialIndexer.isPermissionFragmentAdded()
        tutorialIndexer.addFinishFragment(shouldShowFinishFragment, fragments,fromSettings)
    }

    /**
     * Reports the skip with the current page, then sets finishRequested so the resulting page
     * change is not reported as a forward step.
     */
    private fun onSkipClicked() {
        tracker.onScanProgress(currentPosition) // Means: Skip button pressed
        finishRequested = true
        resetIconAndSkipToEnd()
    }

    /**
     * Fragments call this with their own type, and the pager advances from that type's index
     * through goToPage.
     */
    fun onFragmentFinished(finishedFragment: TutorialFragmentType) {
        // -> Go increased position
        val index = tutorialIndexer.getFragmentIndex(finishedFragment)
        goToPage(index)
    }

    /**
     * True only when SSL inspection is supported, the certificate is not installed and the
     * activation controller is active.
     */
    private fun shouldShowCaCertificateFragment(): Boolean {
        val isCaCertificateNeeded =
            urlFilteringManager.isSslInspectionSupported() &&
            !urlFilteringManager.isCertificateInstalled() &&
            flavorApi.isActive()

        return isCaCertificateNeeded
    }



    override fun onStop() {
        FileLogger.debug ("$TAG- onStop")
        super.onStop()
    }

    /**
     * Order matters: screenWidth and iconScale must be set before setupScrollListener derives
     * scaleStep from them, and before applyIconState uses iconStartY.
     */
    private fun initLayoutMetrics() {
        //getting Y coordinate of an icon to be reached after scrolling
        val display = windowManager.defaultDisplay
        val size = Point();
        display.getSize(size);
        screenWidth = size.x
        val screenHeight = size.y

        iconScale = DialogUtils.getFloatResource(this, R.dimen.tutorial_icon_scale)
        iconStartY = computeIconStartY(screenHeight)

        applyIconState()
        setupScrollListener()
    }

    /**
     * On page 0 the icon starts lowered and enlarged; after a restore to any other page it is
     * shown at normal size and position.
     */
    private fun applyIconState() {
        // Initial icon state
        if (currentPosition == 0) {
            binding.imageView.translationY = iconStartY
            binding.imageView.scaleY = iconScale
            binding.imageView.scaleX = iconScale
        } else {
            binding.imageView.translationY = 0f
            binding.imageView.scaleY = 1f
            binding.imageView.scaleX = 1f
        }        }

    /**
     * From Android M onward the pager's absolute scrollX drives the icon, and older versions fall
     * back to scrollListener.
     */
    private fun setupScrollListener() {
        scaleStep = (iconScale-1)/screenWidth
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.viewPager.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                // After a restore, the pager's scroll already includes whole page widths of the
                // saved position, so it is used as is for the first-page range check.
                val position = scrollX
                // Only scrolls strictly inside the first page move the icon. At exactly one screen
                // width it snaps to normal, and beyond that it is left as is.
                if (position > 0 && position < screenWidth) {
                    binding.imageView.translationY =
                        iconStartY - iconStartY / screenWidth * position
                    currentScale = iconScale - scaleStep * position
                    binding.imageView.scaleY = currentScale
                    binding.imageView.scaleX = currentScale
                } else if (position == screenWidth) {
                    binding.imageView.translationY = 0f
                    binding.imageView.scaleY = 1f
                    binding.imageView.scaleX = 1f
                }
            }
        } else binding.viewPager.setOnPageChangeListener(scrollListener)

    }

}
