/*
 * Builds the rows of the web protection screen as RowGroup objects and reports screen changes to
 * the fragment through the events LiveData. getItemsForWeb works on a background dispatcher and
 * reads the feature state once. It then builds a safe browsing group for index 0 and an SSL
 * inspection group for index 1, each chosen by device compatibility, state level and platform
 * version, and hands the list back on the main thread. The builders post Section and ItemExpanded
 * events while they run, and row switches and buttons post toggle, click and Refresh events. The
 * string arrays loaded at construction are read by row position 0 or 1.
 */
package web

import android.app.Application
import android.os.Build
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import alerts.createSpannableString
import app.callback.ActivationController
import app.logging.FileLogger
import app.row.RowGroup
import app.row.RowItem
import app.scan.ThreatStateManager
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.urlfiltering.SafelyVpnPermissionPreparer
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import de.telekom.protectmobile.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The threatDefinitions instance supplies the threat state objects; the other collaborators are
 * field-injected in init.
 */
class WebFragmentViewModel(
    app: Application,
    private val threatDefinitions: ThreatStateManager
) : AndroidViewModel(app) {

    /**
     * This field is lateinit and filled by injectAlertHelper in init, so reading it before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var urlFilteringManager: UrlFilteringManager

    @Inject
    lateinit var safelyVpnPermissionPreparer: SafelyVpnPermissionPreparer

    @Inject
    lateinit var flavorApi: ActivationController

    /**
     * Events are sent with postValue so the builders can run on Dispatchers.Default. If several
     * values are posted before the main thread runs, LiveData delivers only the last one, so an
     * observer may miss Section or ItemExpanded events sent during one build.
     */
    val events = MutableLiveData<WebEvent>()

    /**
     * The size of titles sets how many passes getItemsForWeb makes, but only indices 0 and 1
     * produce groups.
     */
    private val titles: Array<String>
    private val safeAnalysis: Array<String>
    private val threatAnalysis: Array<String>
    private val recommendedSteps: Array<String>
    private val buttonTexts: Array<String>
    private val trackerEventNames: Array<String>
    private val reEnableAnalysis: Array<String>


    /**
     * Injection must come before any builder touches the lateinit fields. The arrays are only read
     * here and assigned once, except that recommendedSteps has entries overwritten later.
     */
    init {
        val app = getApplication<ZaApplication>()
        app.zaComponent.injectAlertHelper(this)
        val resources = app.resources
        titles = resources.getStringArray(R.array.web_titles)
        safeAnalysis = resources.getStringArray(R.array.web_safe_analysis)
        threatAnalysis = resources.getStringArray(R.array.web_threat_analysis)
        recommendedSteps = resources.getStringArray(R.array.web_recommended_steps)
        buttonTexts = resources.getStringArray(R.array.web_button_text)
        trackerEventNames = resources.getStringArray(R.array.web_tracker_event_names)
        reEnableAnalysis = resources.getStringArray(R.array.re_enable_analysis)
    }

    /**
     * Level 0 gives status 0 with safeAnalysis[0]; any other level, for example 3, gives status 2
     * with reEnableAnalysis[0].
     */
    private fun statusPair(level: Int): Pair<Int, String> =
        if (level == 0)
            Pair(0, safeAnalysis[0])
        else
            Pair(2, reEnableAnalysis[0])

    /**
     * This builder is reached only for compatible devices at level 0 or 3, so the group status is
     * 0 or 2 as statusPair maps it.
     */
    private fun createSafeBrowsingItem(
        title: String,
        caCert: ThreatStateManager.ThreatState,
        enableListener: View.OnClickListener?
    ): RowGroup {
        // Safe browsing status
        val statusPair =
            statusPair(caCert.level)

        // set page status to ZeroThreat
        events.postValue(WebEvent.Section(title, true))

        // create safe browsing status menu
        val safeBrowsingItem = RowGroup(
            titles[0],
            statusPair.first,
            5,
            trackerEventNames[0]
        )

        // The row shows the status text, and its button uses the turn_off_vpn_permission label
        // with the given enable listener.
        val firstRow = RowItem.createWithClick(
            safeBrowsingItem,
            statusPair.second,
            getStringRes(R.string.turn_off_vpn_permission), enableListener
        )

        // The switch is added only when flag 512 is clear; otherwise the row keeps just its text
        // and button.
        if (!ZaApplication.hasFlag(512)) {
            firstRow.checked = urlFilteringManager.isUrlFilteringStatusOn()
            firstRow.hint = getStringRes(R.string.safe_browsing_switch_text)
            // Switching on starts filtering here and requests a refresh. Switching off does not
            // call setUrlFiltering; only the SafeBrowsingToggled event is posted.
            firstRow.setCheckedListener { buttonView, checked ->
                if (checked) {
                    setUrlFiltering(true)
                    notifyChanged()
                }
                events.postValue(WebEvent.SafeBrowsingToggled(buttonView, checked))
            }
        }

        safeBrowsingItem.addRow(firstRow)

        return safeBrowsingItem
    }

    /**
     * Unlike the safe browsing group, the raw level is passed as the group status, and the row
     * text is chosen by level 0 versus any other level.
     */
    private fun createZeroPhishingItem(caCert: ThreatStateManager.ThreatState): RowGroup {
        // Zero Phishing status
        val title = if (caCert.level == 0)
            safeAnalysis[1]
        else
            reEnableAnalysis[1]

        // set page status to ZeroThreat
        events.postValue(WebEvent.Section("Zero Phishing", true))

        // create zero phishing status menu
        val zeroPhishingItem = RowGroup(
            titles[1],
            caCert.level,
            5,
            trackerEventNames[1]
        )
        val firstRow = RowItem.createTitle(zeroPhishingItem, title)

        if (!ZaApplication.hasFlag(512)) {
            firstRow.checked = urlFilteringManager.isSslInspectionOn()
            firstRow.hint = getStringRes(R.string.inspect_encrypted_connections)
            // SSL inspection is toggled right away in both directions, then the toggle event and a
            // Refresh are posted.
            firstRow.setCheckedListener { buttonView, checked ->
                FileLogger.info("Zero Phishing status changed to - $checked")
                urlFilteringManager.toggleSslInspection(checked)
                events.postValue(WebEvent.SslToggled(buttonView, checked))
                notifyChanged()
            }
        }

        zeroPhishingItem.addRow(firstRow)

        return zeroPhishingItem
    }

    /**
     * Strings are resolved through the application context, so the lookups do not depend on a
     * view.
     */
    private fun getStringRes(stringId: Int): String {
        return getApplication<ZaApplication>().getString(stringId)
    }

    /**
     * Texts come from the arrays at the same position. For example, position 0 reads
     * threatAnalysis[0], recommendedSteps[0] and buttonTexts[0].
     */
    private fun createExpandableItem(
        position: Int,
        title: String,
        caCert: ThreatStateManager.ThreatState,
        disableListener: View.OnClickListener?
    ) = buildExpandableItem(
        position,
        title,
        caCert,
        threatAnalysis[position],
        recommendedSteps[position],
        buttonTexts[position],
        disableListener
    )

    /**
     * The group takes its status and icon from the state. A Section event with false is posted
     * before the group exists.
     */
    private fun buildExpandableItem(
        position: Int,
        title: String,
        caCert: ThreatStateManager.ThreatState,
        alerttitle: String,
        firstRowBody: String,
        firstRowButtonText: String,
        disableListener: View.OnClickListener?
    ): RowGroup {
        val status = caCert.level
        val icon = caCert.icon
        // set page status to Threat or NewThreat
        events.postValue(WebEvent.Section(title, false))

        val menuItem = RowGroup(titles[position], status, icon, trackerEventNames[position])

        // add tap to first row
        val expandableItem =
            RowItem.createTriple(
                menuItem,
                alerttitle,
                firstRowBody,
                firstRowButtonText,
                disableListener,
                null,
                null
            )
        // This event is posted after the row is built so the observer receives the actual row
        // object together with its state.
        events.postValue(
            WebEvent.ItemExpanded(
                expandableItem,
                caCert
            )
        )
        menuItem.addRow(expandableItem)

        return menuItem

    }

    /**
     * The clicked view is ignored; only the EnableClicked event is posted.
     */
    private fun createEnableListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            emitEnableEvent(v)
        }
    }

    /**
     * As with the enable listener, the view is ignored and only DisableClicked is posted.
     */
    private fun createDisableListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            emitDisableEvent(v)
        }
    }

    /**
     * Returns null unless the device is compatible, URL filtering is on and the given state has
     * level 0. The branches then build from threatDefinitions.caCertState, not from the caCert
     * that passed the check.
     */
    private fun createSslInspectionItem(
        caCert: ThreatStateManager.ThreatState,
        disableListener: View.OnClickListener?,
        certificationListener: View.OnClickListener?
    ): RowGroup? {
        var item: RowGroup? = null

        val urlFiltering = urlFilteringManager
        if (urlFiltering.doesDeviceCompatible() &&
            urlFiltering.isUrlFilteringStatusOn() &&
            caCert.level == 0
        ) {
            // An installed certificate takes precedence over the platform-version check. Below API
            // 30 the plain expandable row is used; from API 30 on, the certificate install row is
            // used.
            item = when {
                urlFiltering.isCertificateInstalled() -> {
                    // Zero Phishing Item
                    createZeroPhishingItem(threatDefinitions.caCertState)
                }
                isBelowAndroid11() -> {
                    createExpandableItem(
                        1,
                        "SSL Inspection",
                        threatDefinitions.caCertState,
                        disableListener
                    )
                }
                else -> {
                    createCertificateInstallItem(
                        1,
                        "SSL Inspection",
                        threatDefinitions.caCertState,
                        disableListener,
                        certificationListener
                    )
                }
            }
        } else {
            // The null result is dropped by getItemsForWeb, so the SSL group simply does not
            // appear.
            FileLogger.warn("ONP is not support or not enabled")
        }

        return item
    }

    /**
     * Returns null below API 30, which matches createSslInspectionItem building the certificate
     * install row only from API 30 on.
     */
    private fun createCertificateListener(): View.OnClickListener? =
        if (isBelowAndroid11()) null
        else View.OnClickListener { v ->
            emitCertificateEvent(v)
        }

    private fun createCertificateInstallItem(
        position: Int,
        title: String,
        caCert: ThreatStateManager.ThreatState,
        disableListener: View.OnClickListener?,
        certificationListener: View.OnClickListener?
    ): RowGroup {
        val status = caCert.level
        val icon = caCert.icon
        // set page status to Threat or NewThreat
        events.postValue(WebEvent.Section(title, false))

        // This write goes into the shared array, so any later read of recommendedSteps at this
        // position in this view model gets the API 30 text.
        recommendedSteps[position] =
            getStringRes(R.string.zp_threat_recommended_steps_api_30)

        val menuItem = RowGroup(titles[position], status, icon, trackerEventNames[position])

        // The installation_instructions text within the steps gets a click span, and a tap calls
        // flavorApi.onAttach with the application.
        val spannableRecommendedSteps: SpannableString = createSpannableString(
            recommendedSteps[position],
            getStringRes(R.string.installation_instructions),
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    flavorApi.onAttach(getApplication())
                }
            })

        // Button texts and listeners are paired by index: the save-certificate label goes with
        // certificationListener, and buttonTexts[position] goes with disableListener.
        val buttonsTexts = listOf(
            getStringRes(R.string.fragment_certs_save_certificate),
            buttonTexts[position]
        )

        val buttonsListeners = listOf(
            certificationListener,
            disableListener
        )

        // The two explanations line up with the two buttons in the same order.
        val stepsText = listOf(
            getStringRes(R.string.save_ca_certificate_explanation),
            getStringRes(R.string.install_ca_certificate_explanation)
        )

        // add tap to first row
        val expandableItem =
            RowItem.createComplex(
                menuItem,
                threatAnalysis[position],
                spannableRecommendedSteps,
                buttonsTexts,
                buttonsListeners,
                stepsText,
                null,
                null
            )
        events.postValue(
            WebEvent.ItemExpanded(
                expandableItem,
                caCert
            )
        )
        menuItem.addRow(expandableItem)

        return menuItem
    }

    /**
     * VERSION_CODES.R is API level 30.
     */
    private fun isBelowAndroid11() = Build.VERSION.SDK_INT < Build.VERSION_CODES.R

    private fun emitEnableEvent(v: View?) {
        events.postValue(WebEvent.EnableClicked)
    }

    private fun emitDisableEvent(v: View?) {
        events.postValue(WebEvent.DisableClicked)
    }

    private fun emitCertificateEvent(v: View?) {
        events.postValue(WebEvent.CertificateClicked)
    }

    fun enableSslInspection() {
        setSslInspection(true)
    }

    /**
     * The switch status is stored after filtering is started or stopped, and no Refresh is posted
     * here. The safe browsing switch listener posts that Refresh itself.
     */
    fun setUrlFiltering(isChecked: Boolean) {
        with(urlFilteringManager) {
            if (isChecked) {
                startFiltering()
            } else {
                stopFiltering()
            }
            setUrlFilteringSwitchStatus(isChecked)
        }
    }

    /**
     * The toggle is followed by a Refresh so the screen rebuilds with the new state.
     */
    fun setSslInspection(isChecked: Boolean) {
        urlFilteringManager.toggleSslInspection(isChecked)
        notifyChanged()
    }

    fun notifyChanged() {
        events.postValue(WebEvent.Refresh)
    }

    /**
     * The work runs in viewModelScope, so it is cancelled when the view model is cleared. In that
     * case onItemsCreated is never called.
     */
    fun getItemsForWeb(onItemsCreated: (ArrayList<RowGroup>) -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            val items = ArrayList<RowGroup>()
            // When the ONP feature is unsupported, caCert stays null, both groups are skipped and
            // the callback gets an empty list.
            val caCert = if (urlFilteringManager.isOnpFeatureSupported())
                threatDefinitions.getOnpFeatureState()
            else null

            // Each index maps to at most one group, and null results are left out, so the list
            // holds zero, one or two groups.
            for (i in titles.indices) {
                val item: RowGroup? = if (i == 0) {
                    // Safe Browsing
                    caCert?.let {
                        createSafeBrowsingItemForState(it, createEnableListener())
                    }
                } else if (i == 1) {
                    // ZeroPhishing aka SSL Inspections
                    if (caCert != null && urlFilteringManager.isSslInspectionSupported()) {
                        createSslInspectionItem(
                            caCert,
                            createDisableListener(),
                            createCertificateListener()
                        )
                    } else null
                } else null

                item?.let {
                    items.add(it)
                }
            }

            // The callback runs on the main thread so it can update views directly.
            withContext(Dispatchers.Main) {
                onItemsCreated(items)
            }
        }
    }

    /**
     * The analysis text is the same in both cases; only the recommended steps change, depending on
     * whether safelyVpnPermissionPreparer is enabled.
     */
    private fun getDeviceIncompatibleTexts(): Pair<String, String> =
        if (!safelyVpnPermissionPreparer.isEnabled()) Pair(
            getStringRes(R.string.safe_browsing_device_not_compatible_analysis),
            getStringRes(R.string.safe_browsing_always_on_vpn_recommended_steps)
        ) else Pair(
            getStringRes(R.string.safe_browsing_device_not_compatible_analysis),
            getStringRes(R.string.safe_browsing_device_not_compatible_recommended_steps)
        )

    /**
     * On a compatible device, levels 0 and 3 get the switch row and other levels get the
     * expandable row with array texts at index 0. On an incompatible device, the fixed
     * incompatible texts are used instead.
     */
    private fun createSafeBrowsingItemForState(
        caCert: ThreatStateManager.ThreatState,
        enableClickListener: View.OnClickListener?
    ): RowGroup {

        val safeBrowsingItem = if (urlFilteringManager.doesDeviceCompatible()) {
            if (caCert.level == 0 || caCert.level == 3) {
                createSafeBrowsingItem(
                    "Safe Browsing", caCert,
                    if (!ZaApplication.hasFlag(512)) {
                        enableClickListener
                    } else null
                )
            } else {
                createExpandableItem(
                    WEB_BROWSING_ROW_INDEX,
                    "Safe Browsing",
                    caCert,
                    enableClickListener
                )
            }
        } else {
            if (caCert.level == 0) {
                buildExpandableItem(
                    WEB_BROWSING_ROW_INDEX, "Safe Browsing", caCert,
                    getStringRes(R.string.safe_browsing_device_not_compatible_analysis),
                    getStringRes(R.string.safe_browsing_device_not_compatible_recommended_steps),
                    getStringRes(R.string.turn_off_vpn_permission),
                    enableClickListener
                )
            } else {
                getDeviceIncompatibleTexts().run {
                    buildExpandableItem(
                        WEB_BROWSING_ROW_INDEX, "Safe Browsing", caCert,
                        first,
                        second,
                        buttonTexts[WEB_BROWSING_ROW_INDEX],
                        enableClickListener
                    ).apply {
                        // For non-zero levels on an incompatible device, the first row is shown
                        // but disabled.
                        firstRow.isEnabled = false
                    }
                }
            }.apply {
                // apply covers the whole inner if/else, so both incompatible-device results get
                // position 2, while compatible-device groups keep their default.
                position = 2
            }
        }

        return safeBrowsingItem
    }

    companion object {
        /**
         * This equals the loop index used for safe browsing in getItemsForWeb, so array lookups
         * and titles stay aligned.
         */
        const val WEB_BROWSING_ROW_INDEX = 0

    }
}
