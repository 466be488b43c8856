package com.velrino.zonealarm.mobilesecurity.fragments

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import app.settings.ProtectionEventListener

import app.logging.FileLogger
import app.logging.SendLogTrigger

import app.ui.binding.AboutBaseBinding

import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity

import de.telekom.protectmobile.R

import alerts.AppHelper
import alerts.LicenseState

import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

class AboutFragment : Fragment() {

    /**
     * Injected in onAttach, so these fields are usable only from onCreateView onward; reading a
     * lateinit field earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var licenseUtils : LicenseState
    @Inject
    lateinit var tracker : ProtectionEventListener
    @Inject
    lateinit var utils: AppHelper
    /**
     * Version-area taps counted since the current five-second window opened; the window's timer
     * resets it to 0.
     */
    private var tapCount : Int = 0

    /**
     * Licensed logo taps since the first version tap of the window; setupVersionClick clears it
     * when tapCount reaches 1, so logo taps made before that do not count.
     */
    private var tapSession : Int = 0

    lateinit var binding: AboutBaseBinding

    @Suppress("DEPRECATION")
    private fun getCurrentLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0]
        } else {
            resources.configuration.locale
        }
    }

    /**
     * Injection happens here because onAttach runs before onCreateView, whose helpers read utils,
     * tracker and licenseUtils.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).getZaComponent().injectAboutFragment(this@AboutFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // binding must be assigned before the helper calls below, since each of them reads it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false)

        binding.copyrightText.text = String.format(getString(R.string.copyright_message), Calendar.getInstance().get(Calendar.YEAR))
        configureWebView()
        loadAboutPage(binding.webView)
        showVersionText()
        setupReportButton()
        setupVersionClick(binding.root)

        return binding.root
    }

    private fun configureWebView() {
        with(binding.webView) {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            overScrollMode = WebView.OVER_SCROLL_NEVER
        }
    }

    private fun loadAboutPage(webView: WebView) {
        // The flag checks run in a fixed order and the first true one decides; flag 106 skips
        // locale detection entirely and shows the default about.html.
        if (ZaApplication.hasFlag(106)) {
            webView.loadUrl("file:///android_asset/about.html")
            return
        }

        // Matching uses three-letter ISO codes, e.g. a de_AT device yields country AUT and
        // language deu; each loader tests country or language in one condition, so deu alone is
        // enough for the German page.
        val (localeISOCountry, localeISOLang) = getCurrentLocale().toIsoPair()

        FileLogger.debug("ISO country = $localeISOCountry")
        FileLogger.debug("ISO languages = $localeISOLang")

        // Only one of flags 16, 128 and 256 is honoured; if several are set, the earlier one in
        // this list wins, and with none set the broad localized matcher is used.
        when {
            ZaApplication.hasFlag(16) -> loadRuEnPage(localeISOCountry, localeISOLang, webView)
            ZaApplication.hasFlag(128) -> loadWesternEuropePage(localeISOCountry, localeISOLang, webView)
            ZaApplication.hasFlag(256) -> loadCzechPage(localeISOCountry, localeISOLang, webView)
            else -> loadLocalizedPage(localeISOCountry, localeISOLang, webView)
        }
    }

    private fun Locale.toIsoPair(): Pair<String, String> {
        return Pair(this.isO3Country, this.isO3Language)
    }

    /**
     * Reached only from loadLocalizedPage after the language matched Chinese; the country then
     * picks the simplified (CHN) or traditional (TWN) page, and any other country, such as HKG,
     * falls back to about.html.
     */
    private fun loadChineseAbout(countryISO3Code: String, webView: WebView) {
        when (countryISO3Code) {
            Locale.SIMPLIFIED_CHINESE.isO3Country -> webView.loadUrl("file:///android_asset/about_zh-rCN.html")
            Locale.TRADITIONAL_CHINESE.isO3Country -> webView.loadUrl("file:///android_asset/about_zh-rTW.html")
            else -> webView.loadUrl("file:///android_asset/about.html")
        }
    }

    /**
     * When the resource is true, logo taps only feed recordLicensedTap; otherwise one
     * SendLogTrigger is built here, and that same instance receives every tap on this view before
     * the tap is recorded.
     */
    private fun setupReportButton() {
        val isReportBugsEnabled: Boolean = resources.getBoolean(R.bool.report_a_bug_enabled_on_setting_screen)

        if (isReportBugsEnabled) {
            binding.zoneAlarmImage.setOnClickListener {
                recordLicensedTap()
            }
        } else {
            val reportDialogCreator = SendLogTrigger(8, this.tracker)
            binding.zoneAlarmImage.setOnClickListener {
                reportDialogCreator.countActivity(requireActivity())
                recordLicensedTap()
            }
        }
    }

    private fun loadRuEnPage(countryCode: String, languageCode: String, webView: WebView) {
        when {
            // Russian is matched first, by country or language, then English by US or UK country
            // or English language; anything else, e.g. a fr_FR device, gets about_ro.html.
            countryCode == Locale("ru", "RU").isO3Country || languageCode == Locale("ru", "RU").isO3Language -> webView.loadUrl("file:///android_asset/about_ru.html")
            countryCode == Locale.US.isO3Country || countryCode == Locale.UK.isO3Country || languageCode == Locale.ENGLISH.isO3Language -> webView.loadUrl("file:///android_asset/about_en.html")

            else -> {
                webView.loadUrl("file:///android_asset/about_ro.html")
            }
        }
    }

    /**
     * Falls back to about.html when none of French, Italian or German matches.
     */
    private fun loadWesternEuropePage(countryCode: String, languageCode: String, webView: WebView) {
        when {
            countryCode == Locale.FRANCE.isO3Country || languageCode == Locale.FRENCH.isO3Language -> webView.loadUrl("file:///android_asset/about_fr.html")
            countryCode == Locale.ITALY.isO3Country || languageCode == Locale.ITALIAN.isO3Language -> webView.loadUrl("file:///android_asset/about_it.html")
            countryCode == Locale.GERMANY.isO3Country || languageCode == Locale.GERMAN.isO3Language -> webView.loadUrl("file:///android_asset/about_de.html")

            else -> {
                webView.loadUrl("file:///android_asset/about.html")
            }
        }
    }

    /**
     * Czech is matched by country CZE or language ces; every other locale gets the English page
     * rather than about.html.
     */
    private fun loadCzechPage(countryCode: String, languageCode: String, webView: WebView) {
        when {
            countryCode == Locale("cs", "CZ").isO3Country || languageCode == Locale("cs", "CZ").isO3Language -> webView.loadUrl("file:///android_asset/about_cs.html")

            else -> {
                webView.loadUrl("file:///android_asset/about_en.html")
            }
        }
    }

    /**
     * Conditions are checked top to bottom, so a device with country FRA and language deu gets the
     * French page. Chinese is matched by language only, and its country is resolved in
     * loadChineseAbout.
     */
    private fun loadLocalizedPage(countryCode: String, languageCode: String, webView: WebView) {
        when {
            countryCode == Locale.FRANCE.isO3Country || languageCode == Locale.FRENCH.isO3Language -> webView.loadUrl("file:///android_asset/about_fr.html")
            countryCode == Locale.ITALY.isO3Country || languageCode == Locale.ITALIAN.isO3Language -> webView.loadUrl("file:///android_asset/about_it.html")
            countryCode == Locale.GERMANY.isO3Country || languageCode == Locale.GERMAN.isO3Language -> webView.loadUrl("file:///android_asset/about_de.html")
            countryCode == Locale("es", "ES").isO3Country || languageCode == Locale("es", "ES").isO3Language -> webView.loadUrl("file:///android_asset/about_es.html")
            countryCode == Locale("el", "GR").isO3Country || languageCode == Locale("el", "GR").isO3Language -> webView.loadUrl("file:///android_asset/about_el.html")
            languageCode == Locale.CHINESE.isO3Language -> loadChineseAbout(countryCode, webView)

            else -> {
                webView.loadUrl("file:///android_asset/about.html")
            }
        }
    }

    /**
     * Any license status code other than 0 counts as licensed; with code 0 the tap is ignored and
     * tapSession stays unchanged.
     */
    private fun recordLicensedTap() {
        val isLicensed = licenseUtils.getLicenseStatusCode() != 0
        if (isLicensed) {
            tapSession++
        }
    }

    /**
     * If the host already is ActivationActivity, it switches to its subscription fragment in
     * place; otherwise a new ActivationActivity is started with temp_registration set to true, and
     * the current activity stays beneath it.
     */
    private fun openActivation() {
        val activity = requireActivity()
        if (activity is ActivationActivity) {
            activity.openSubscriptionFragment()
            return
        }

        val intent = Intent(requireActivity(), ActivationActivity::class.java)
            .apply { putExtra("temp_registration", true) }

        activity.startActivity(intent)
    }

    /**
     * The !! throws NullPointerException if the layout lacks cplogo_version_layout. Example: the
     * first licensed tap sets tapCount to 1, clears tapSession and arms a 5000 ms timer; a logo
     * tap raises tapSession to 1; the tenth version tap within the window then opens activation.
     * If no logo tap happened, taps past ten keep counting and nothing opens until the timer
     * resets both counters.
     */
    private fun setupVersionClick(rootView: View) {
        rootView.findViewById<View>(R.id.cplogo_version_layout)!!
            .setOnClickListener {
                FileLogger.debug("version click")
                if (licenseUtils.getLicenseStatusCode() != 0) {
                    tapCount++

                    if (tapCount == 10 && tapSession > 0) {
                        openActivation()
                    } else if (tapCount == 1) {
                        tapSession = 0

                        val timer = Timer()
                        // The task runs on the Timer's own background thread, not the main thread,
                        // and ends the window by zeroing both counters.
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                FileLogger.debug("resetting click counter")
                                tapCount = 0
                                tapSession = 0
                            }
                        }, 5000)
                    }

                }
            }
    }

    override fun onResume() {
        super.onResume()

        // Reports to the injected tracker every time the screen returns to the foreground.
        tracker.onNetworkCheck(0)

        FileLogger.info("AboutFragment - onResume")
    }

    private fun showVersionText() {
        try {
            // If getVersionName throws NameNotFoundException, the catch below leaves the version
            // label empty and logs the exception.
            val versionFormat = getString(R.string.version_text)
            val versionName = utils.getVersionName()

            val versionLabel = String.format(versionFormat, versionName)

            val fullVersionLabel = buildString {
                append(versionLabel)
                // A " QA" suffix is appended whenever AppHelper.isDisabled() returns true.
                if (AppHelper.isDisabled()) {
                    append(" QA")
                }
            }

            binding.appVersionText.text = fullVersionLabel
        } catch (e: PackageManager.NameNotFoundException) {
            binding.appVersionText.text = ""

            FileLogger.error("Exception: $e")
        }
    }
}
