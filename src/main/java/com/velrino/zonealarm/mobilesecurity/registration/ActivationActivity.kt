/*
 * Hosts the registration navigation graph and picks its first screen from the launching intent.
 * onCreate injects dependencies, inflates the layout, asks getStartDestination for a destination
 * id and its arguments, and hands both to navigateToStart, which builds the graph and assigns
 * navController. The menu, the back button and showTitle share the optionsMenuEnabled flag and the
 * toolbar state: opening About or an in-app privacy policy hides the menu and shows an up arrow,
 * and the default back branch restores both. A successful partner registration first completes
 * registration through the install referrer and then moves on to the tutorial or to MainActivity.
 */
package com.velrino.zonealarm.mobilesecurity.registration

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.activation.RecentEventNavigation
import app.callback.ActivationController
import app.logging.FileLogger
import app.partner.registration.PartnerNavActions
import de.telekom.protectmobile.R
import app.settings.ProtectionEventListener
import app.setup.FeatureFlags
import app.setup.TokenRegistrar
import app.ui.binding.MainActivityBinding
import alerts.AppHelper
import alerts.LicenseState
import alerts.getTopFragment
import alerts.isRegistrationFragmentShown
import alerts.isTopFragmentOfType
import alerts.navigateSafely
import alerts.DialogUtils.showTutorialIfFirstRun
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity
import com.velrino.zonealarm.mobilesecurity.Logger.SendLogActivity
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.fragments.AboutFragment
import com.velrino.zonealarm.mobilesecurity.fragments.privacy.PrivacyPolicyFragment
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager
import com.velrino.zonealarm.mobilesecurity.registration.email_registration.EmailRegistrationFlowFragment
import com.velrino.zonealarm.mobilesecurity.registration.partner_registration.PartnerRegistrationFragment
import com.velrino.zonealarm.mobilesecurity.registration.sms_registration.SMSRegistrationFlowFragment

class ActivationActivity : AppCompatActivity() {

    /**
     * binding is assigned in onCreate, and navController in navigateToStart. The other lateinit
     * fields are never assigned here, so they depend on injectActivationActivity, and reading any
     * of them before that throws.
     */
    lateinit var binding: MainActivityBinding
    lateinit var flavorApi: ActivationController
    lateinit var tracker: ProtectionEventListener
    lateinit var sharedPreferences: SharedPreferences
    lateinit var utils: AppHelper
    lateinit var registrationManager: TokenRegistrar
    lateinit var installReferrerManager: InstallReferrerManager
    lateinit var licenseUtils: LicenseState

    /**
     * handleMenuItem and openSubscriptionFragment read this, so they can only run after onCreate
     * has called navigateToStart.
     */
    lateinit var navController: NavController

    /**
     * Set to false by showTitle while a secondary screen is open; onCreateOptionsMenu then returns
     * false so no menu is shown.
     */
    private var optionsMenuEnabled = true

    // Index of the screen currently shown, reported together with menu events
    private fun getFragmentIndex(): Int =
        if (isTopFragmentOfType(this, AboutFragment::class.java)) 0
        else if (isTopFragmentOfType(this, PrivacyPolicyFragment::class.java)) 2
        else if (isRegistrationFragmentShown(this)) 4
        else -1

    /**
     * These extras are read from the current intent on every access; a missing intent or extra
     * gives false.
     */
    private val hasEnterActivationCodeExtra get() =
        intent?.getBooleanExtra("enter_activation_code", false) ?: false

    private val isInAppPurchase get() =
        intent?.getBooleanExtra("in_app_purchase", false) ?: false

    private val isTempRegistration get() =
        intent?.getBooleanExtra("temp_registration", false) ?: false

    /**
     * Returns true only after finishing this activity, when showTutorialIfFirstRun reports that
     * the tutorial was opened; callers must not start another screen in that case.
     */
    private fun tryMoveToTutorial(): Boolean {
        return if (showTutorialIfFirstRun(this@ActivationActivity, sharedPreferences)) {
            FileLogger.info("${ActivationActivity::class.java.simpleName} moving to tutorial")
            finish()
            true
        } else {
            FileLogger.info("${ActivationActivity::class.java.simpleName} don't move to tutorial yet")
            false
        }
    }

    /**
     * An empty title is returned when the resource flag is off. Three leading spaces are added
     * only to a non-empty title with the spacing flag set, so "X" becomes "   X".
     */
    fun getToolbarTitle(): String {
        if (!resources.getBoolean(R.bool.should_have_toolbar_title)) {
            return ""
        }
        val storedTitle = getString(R.string.title)
        if (storedTitle.isNotEmpty() && resources.getBoolean(R.bool.should_add_spaces_before_title)) {
            return "${"   "}$storedTitle"
        }
        return storedTitle
    }

    /**
     * The screen index is taken before any navigation, so events report the screen the user was
     * on. The method returns true even for ids it does not match, so every selection counts as
     * handled.
     */
    private fun handleMenuItem(id: Int): Boolean {
        val fragmentIndex = getFragmentIndex()

        when (id) {
            R.id.action_settings -> {
                navigateSafely(navController, PartnerNavActions.getAlternateNavAction())
            }
            R.id.about -> {
                navigateSafely(navController, PartnerNavActions.getDefaultNavAction())
                showTitle(R.string.about)
                tracker.onAlertMessage(fragmentIndex, "impressum")
            }
            R.id.privacy_policy -> {
                // If no app can open the link, a dialog is shown and onNetworkCheck is skipped;
                // the "datenschutz" event below is reported in both branches.
                if (resources.getBoolean(R.bool.privacy_policy_as_website_document)) {
                    try {
                        utils.openUrl(this, getString(R.string.privacy_policy_link))
                        tracker.onNetworkCheck(2)
                    } catch (e: ActivityNotFoundException) {
                        utils.showCantOpenWebsiteDialog(this)
                    }
                } else {
                    navigateSafely(navController, PartnerNavActions.getPrivacyPolicyAction())
                    showTitle(R.string.privacy_policy)
                }
                tracker.onAlertMessage(fragmentIndex, "datenschutz")
            }
            R.id.recent_events -> {
                navigateSafely(navController, RecentEventNavigation.recentEventAction())
            }
            R.id.report_a_bug -> {
                SendLogActivity.launch(this)
            }
            R.id.menu_item_share -> {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title))
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text))
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_via))
                startActivity(shareIntent)
            }
        }
        return true
    }

    /**
     * Registration is completed before the tutorial check. With no tutorial, MainActivity opens
     * unless this is an in-app purchase, in which case the activity stays open.
     */
    fun onPartnerRegistrationSuccess() {
        FileLogger.info("${ActivationActivity::class.java.simpleName} onPartnerRegistrationSuccess")
        completeZaRegistration()
        if (!tryMoveToTutorial()) {
            if (!isInAppPurchase) {
                openMainActivity()
            }
        }
    }

    private fun completeZaRegistration() {
        FileLogger.info("${ActivationActivity::class.java.simpleName} onZaRegistrationSuccess")
        registrationManager.onReferrerReady(this, installReferrerManager)
    }

    /**
     * The menu is invalidated only when the value changes, so repeated calls do not rebuild it.
     */
    private fun setOptionsMenuEnabled(enabled: Boolean) {
        if (enabled != optionsMenuEnabled) {
            optionsMenuEnabled = enabled
            invalidateOptionsMenu()
        }
    }

    /**
     * Hides the menu and swaps the home icon for an up arrow; the else branch of onBackPressed
     * undoes all three changes.
     */
    private fun showTitle(@StringRes titleRes: Int) {
        setOptionsMenuEnabled(false)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
        }
        binding.toolbar.setTitle(titleRes)
    }

    fun hasActivationCodeExtra() = intent?.hasExtra("ACTIVATION_CODE") ?: false

    fun shouldRestorePurchases() = intent?.getBooleanExtra("restore_purchases", false) ?: false

    /**
     * The cast throws if the nav host fragment is missing or of another type. The start
     * destination is set on the inflated graph before setGraph, and the bundle becomes that
     * destination's arguments.
     */
    private fun navigateToStart(id: Int, bundle: Bundle?) {
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        navController.run {
            setGraph(navController.navInflater.inflate(R.navigation.registration_nav_graph).apply {
                setStartDestination(id)
            }, bundle)
        }
    }

    /**
     * This is called only from the default branch of getStartDestination, so the other start
     * screens keep the layout's toolbar. The non-null assertions rely on setSupportActionBar
     * having just installed the toolbar.
     */
    fun setupToolbar() {
        binding.toolbar.title = getToolbarTitle()
        setSupportActionBar(binding.toolbar)
        supportActionBar?.show()
        if(resources.getBoolean(R.bool.should_show_icon_toolbar)){
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.toolBarIcon)
        }else{
            supportActionBar!!.setHomeAsUpIndicator(null)
        }
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The partner screen always closes the activity. The email flow closes it only when not ready
     * and otherwise ignores the press. The SMS flow handles back itself first, and the activity
     * closes only if that returns false.
     */
    override fun onBackPressed() {
        when (val currentFragment = getTopFragment(this)) {
            is PartnerRegistrationFragment -> {
                finish()
            }
            is EmailRegistrationFlowFragment -> {
                if (!currentFragment.isReady()) {
                    finish()
                }
            }
            is SMSRegistrationFlowFragment -> {
                if (!currentFragment.onBackPressed()) {
                    finish()
                }
            }
            else -> {
                // Resets the toolbar and menu that showTitle changed before the default back
                // navigation pops the screen.
                binding.toolbar.title = getToolbarTitle()
                supportActionBar?.run {
                    setDisplayHomeAsUpEnabled(false)
                    setDisplayShowHomeEnabled(true)
                }
                setOptionsMenuEnabled(true)
                super.onBackPressed()
            }
        }
    }

    /**
     * Injection must run before getStartDestination, which reads licenseUtils and flavorApi.
     * Layout binding must also come first, since the nav host fragment and toolbar live in it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FileLogger.info("${ActivationActivity::class.java.simpleName} - onCreate")

        (application as ZaApplication).getZaComponent().injectActivationActivity(this)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_activation)

        getStartDestination().run { navigateToStart(first, second) }
    }

    /**
     * Item visibility follows the feature flags each time the menu is rebuilt after
     * invalidateOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu?) =
        if (optionsMenuEnabled) {
            menuInflater.inflate(R.menu.menu_registration, menu)
            menu?.apply {
                findItem(R.id.report_a_bug)?.isVisible = FeatureFlags.reportBugEnabled
                findItem(R.id.action_settings)?.isVisible = FeatureFlags.settingsEnabled
                findItem(R.id.recent_events)?.isVisible = FeatureFlags.recentEventsEnabled
            }
            true
        } else {
            false
        }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        handleMenuItem(item.itemId)

    // Start destination of the registration graph and its arguments, chosen from the launching intent
    fun getStartDestination(): Pair<Int, Bundle> =
        when {
            // The first matching case wins. For example, an intent with both in_app_purchase and
            // enter_activation_code opens the subscription screen with only the restore_purchases
            // argument.
            isInAppPurchase -> {
                R.id.subscription_fragment to Bundle().apply {
                    putBoolean("restore_purchases", shouldRestorePurchases())
                }
            }
            hasEnterActivationCodeExtra -> {
                R.id.subscription_fragment to Bundle().apply {
                    putBoolean("enter_activation_code", true)
                }
            }
            isTempRegistration -> {
                R.id.subscription_fragment to Bundle().apply {
                    putBoolean("temp_registration", true)
                }
            }
            hasActivationCodeExtra() -> {
                R.id.deep_link_activation_fragment to Bundle()
            }
            // This is reached only when none of the intent extras matched, so a carrier check
            // never overrides an explicit extra.
            licenseUtils.isSpecificCarrier() -> {
                R.id.partner_registration_fragment to Bundle()
            }
            else -> {
                // Setting up the toolbar here is a side effect of choosing the start destination,
                // and it happens only for the flavor default screen.
                setupToolbar()
                flavorApi.getFragmentId() to Bundle()
            }
        }

    fun openMainActivity() {
        startActivity(Intent(this@ActivationActivity, MainActivity :: class.java))
        finish()
    }

    /**
     * Passes the same temp_registration argument that getStartDestination uses when the intent
     * asks for a temporary registration.
     */
    fun openSubscriptionFragment(){
        navController.navigate(R.id.subscription_fragment, Bundle().apply {
            putBoolean("temp_registration", true)
        })
    }
}
