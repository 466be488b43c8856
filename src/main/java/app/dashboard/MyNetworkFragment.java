/*
 * Shows the result of one network check, passed in as a serialized argument, as up to three cards:
 * SSL stripping, certificate pinning and, on WiFi only, WiFi encryption. Each card's text comes
 * from string arrays loaded in onCreateView and indexed by card position, and a nonzero threat
 * level picks the threat card over the safe one. Every build refills the inherited keys and
 * expandedStates lists in step with the cards. It also marks the network name view when either of
 * the first two checks reports a threat. A location-permission row is offered while the network
 * name cannot be read.
 */
package app.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.captive.CaptivePortalChecker;
import app.logging.FileLogger;
import app.row.RowGroup;
import app.row.RowItem;
import app.scan.NetworkCheckResult;
import app.scan.ThreatStateManager;
import app.settings.ProtectionEventListener;

import alerts.AppHelper;
import alerts.DialogUtils;
import alerts.PermissionHelper;

import com.velrino.zonealarm.mobilesecurity.Activities.AlertActivity;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.telekom.protectmobile.R;

import java.util.ArrayList;

public class MyNetworkFragment extends ExpandableRowFragment {

    private static final String LOG_TAG = MyNetworkFragment.class.getSimpleName();

    UrlFilteringManager urlFilteringManager;

    PermissionHelper dialogHelper;
    /**
     * Used only to open WiFi settings from a threat card's button.
     */
    CaptivePortalChecker disconnectHandler;
    ProtectionEventListener eventLogger;

    private LinearLayout allowLocationLayout;
    private LinearLayout networkTitleLayout;

    /**
     * Parallel arrays read at the card position, so each needs an entry for every position 0 to 2
     * that produces a card.
     */
    private String[] titles;
    private String[] safeAnalysisTexts;
    private String[] threatTexts;
    private String[] recommendedSteps;
    private String[] buttonTexts;
    private String[] trackerEventNames;
    /**
     * Set from the arguments in onCreate; onCreateView and buildCards read it, so it has to be
     * supplied through newInstance's arguments.
     */
    private NetworkCheckResult checkResult = null;

    private TextView myNetworkTextView;

    public static MyNetworkFragment newInstance(NetworkCheckResult checkResult, boolean grantVpnPermission) {
        MyNetworkFragment fragment = new MyNetworkFragment();
        Bundle args = new Bundle();
        args.putSerializable("CHECK_RESULT", checkResult);
        args.putBoolean("GRANT_VPN_PERMISSION_ARG", grantVpnPermission);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A nonzero level selects the threat card with its button; level 0 gives a safe card with no
     * action.
     */
    private RowGroup createCard(int index, String cardTag, ThreatStateManager.ThreatState threatState, View.OnClickListener actionListener) {
        return (threatState.getLevel() != 0) ? createThreatCard(index, cardTag, threatState, actionListener) : createSafeCard(index, cardTag);
    }

    /**
     * keys and expandedStates are replaced on every build and filled by the card creators in the
     * order cards are added, so position i of each list describes card i. When not on WiFi,
     * position 2 produces neither a card nor a key.
     */
    private ArrayList<RowGroup> buildCards() {
        ArrayList<RowGroup> cardList = new ArrayList<>();
        boolean isWifi = checkResult.isWifi();
        boolean underAttack = false;
        this.keys = new ArrayList<>();
        this.expandedStates = new ArrayList<>();

        // Queried only on WiFi; otherwise it stays null, and case 2 never reads it.
        ThreatStateManager.ThreatState wifiEncryptionState = isWifi ? eventStore.getWifiEncryptionState(checkResult) : null;
        ThreatStateManager.ThreatState certPinningState = eventStore.getCertificatePinningState(checkResult);
        ThreatStateManager.ThreatState sslStrippingState = eventStore.getSslStrippingState(checkResult);

        // Positions beyond 2 in titles fall through the switch and add nothing.
        for (int index = 0; index < titles.length; index++) {
            RowGroup groupCard = null;
            ThreatStateManager.ThreatState threatState;
            View.OnClickListener actionListener;

            switch (index) {
                case 0:
                    threatState = sslStrippingState;
                    actionListener = createDisconnectListener(index);
                    groupCard = createCard(index, "SSL Stripping", threatState, actionListener);

                    // Once either of the first two checks has a nonzero level, underAttack stays
                    // true; levels 1 then 0, for example, still end with true.
                    if (threatState.getLevel() != 0 || underAttack) {
                        underAttack = true;
                    } else {
                        underAttack = false;
                    }

                    break;
                case 1:
                    threatState = certPinningState;
                    actionListener = createDisconnectListener(index);
                    groupCard = createCard(index, "Certificate Pinning", threatState, actionListener);

                    if (threatState.getLevel() != 0 || underAttack) {
                        underAttack = true;
                    } else {
                        underAttack = false;
                    }

                    break;
                case 2:
                    if (isWifi) {
                        threatState = wifiEncryptionState;
                        groupCard = createCard(index, "WiFi Encryption", threatState, null);
                    }
                    break;
            }

            if (groupCard != null) {
                cardList.add(groupCard);
            }
        }

        // The flag is exposed only as the network name view's content description, set or cleared
        // on each build.
        if (underAttack) {
            myNetworkTextView.setContentDescription("underMitmAttack");
        } else {
            myNetworkTextView.setContentDescription(null);
        }

        return cardList;
    }

    /**
     * Safe cards start expanded and use level 0 with icon 5.
     */
    private RowGroup createSafeCard(int index, String cardTag) {
        this.keys.add(cardTag);
        this.expandedStates.add(true);

        String title = titles[index];
        String trackerName = trackerEventNames[index];
        RowGroup level = new RowGroup(title, 0, 5, trackerName);
        String description = safeAnalysisTexts[index];
        RowItem row = RowItem.createTitle(level, description);

        level.addRow(row);

        return level;
    }

    /**
     * Threat cards start collapsed, take level and icon from the state, and use the recommended
     * step and button text for their position.
     */
    private RowGroup createThreatCard(int index, String cardTag, ThreatStateManager.ThreatState threatState, View.OnClickListener actionListener) {
        String description = threatTexts[index];
        String action = recommendedSteps[index];
        String buttonLabel = buttonTexts[index];
        int level = threatState.getLevel();
        int icon = threatState.getIcon();

        this.keys.add(cardTag);
        this.expandedStates.add(false);

        String title = titles[index];
        String trackerName = trackerEventNames[index];
        RowGroup iLevel = new RowGroup(title, level, icon, trackerName);

        RowItem row = RowItem.createTriple(iLevel, description, action, buttonLabel, actionListener, null, null);
        bindCardActions(row, threatState);
        iLevel.addRow(row);

        return iLevel;
    }

    /**
     * A null name or exactly that fallback string counts as unknown; onCreateView applies the same
     * test to choose the displayed name.
     */
    private boolean isNetworkNameUnknown() {
        String networkName = checkResult.getNetworkName();
        return (networkName == null || "unknown network name (network info failed)".equals(networkName));
    }

    private void onCloseClick(View v) {
        dismissPanel();
    }

    /**
     * index picks the tracker name for the mute event, which is logged before WiFi settings open.
     */
    private void onDisconnectClick(int index, View v) {
        FileLogger.info("Click on disconnect from '" + this.checkResult.getNetworkName() + "' network");
        eventLogger.onAlertMuted(7, trackerEventNames[index], "test-fuer-sicheres-browsen-anweisungen-zum-trennen");

        disconnectHandler.openWifiSettings(activity);
    }

    private void openAppSettings(DialogInterface dialog, int id) {
        DialogUtils.openAppSettings(getActivity());
    }

    /**
     * Logs the consent locally and as a non-fatal report, then asks the helper to check the
     * permission, with openAppSettings as its callback.
     */
    private void onLocationPermissionGranted(DialogInterface dialog, int id) {
        FileLogger.info("User agree to grant location permission to disclosure wifi name (this is just on our dialog. User may regret on OS dialog - we won't know)");
        AppHelper.logNonFatal("User agree to grant location permission to disclosure wifi name (this is just on our dialog. User may regret on OS dialog - we won't know)");

        dialogHelper.checkLocationPermission(3, activity, this::openAppSettings, null);
    }

    private static void onLocationPermissionDenied(DialogInterface dialog, int id) {
        FileLogger.info("User didn't proceed with Wifi name disclosure (clicked cancel)");
    }

    /**
     * Cancelable dialog; OK continues to the permission check, Cancel only logs.
     */
    private void showLocationPermissionDialog(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.ask_location_permission_dialog_title)
                .setMessage(R.string.ask_location_permission_dialog_message)
                .setPositiveButton(R.string.ok, this::onLocationPermissionGranted)
                .setNegativeButton(R.string.cancel, MyNetworkFragment::onLocationPermissionDenied);

        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * With no controller nothing happens; otherwise the WiFi-changed event is logged before the
     * panel closes.
     */
    public void dismissPanel() {
        if (controller != null) {
            eventLogger.onWifiChanged();
            controller.close();
        }
    }

    /**
     * Captures the card position so the click logs the matching tracker name.
     */
    View.OnClickListener createDisconnectListener(int index) {
        return view -> onDisconnectClick(index, view);
    }

    @Override
    protected void bindViews(View view) {
        // Called from onCreateView with the freshly inflated layout; after the superclass binding,
        // the network views and the close button are wired here.
        super.bindViews(view);

        this.networkTitleLayout = (LinearLayout) view.findViewById(R.id.networkTitleLayout);
        this.allowLocationLayout = (LinearLayout) view.findViewById(R.id.allowLocationPermissionForNetworkNameLayout);
        this.myNetworkTextView = (TextView) view.findViewById(R.id.myNetworkTv);

        View closeButton = view.findViewById(R.id.closeCategoryFragment);
        closeButton.setOnClickListener(this::onCloseClick);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((ZaApplication) context.getApplicationContext()).getZaComponent().injectDataSyncWorker(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.checkResult = (NetworkCheckResult) getArguments().getSerializable("CHECK_RESULT");
        }

        this.categoryId = 7;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.columnCount = 2;
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.my_network_fragment, container, false);

        // Views are bound and the string arrays loaded before updateCards, because buildCards
        // writes the network name view's content description and indexes these arrays.
        bindViews(view);

        titles = activity.getResources().getStringArray(R.array.my_network_title);
        safeAnalysisTexts = activity.getResources().getStringArray(R.array.my_network_safe_analysis);
        threatTexts = activity.getResources().getStringArray(R.array.my_network_threat_analysis);
        recommendedSteps = activity.getResources().getStringArray(R.array.my_network_recommended_steps);
        buttonTexts = activity.getResources().getStringArray(R.array.my_network_button_text);
        trackerEventNames = activity.getResources().getStringArray(R.array.my_network_tracker_event_names);

        String networkName = checkResult.getNetworkName();
        boolean isUnknow = networkName == null || "unknown network name (network info failed)".equals(networkName);
        this.myNetworkTextView.setText(isUnknow ? activity.getResources().getString(R.string.default_wifi_name) : networkName);

        // Evaluated once per view creation, after the network name is shown.
        updateLocationRow();

        SlidingUpPanelLayout mainPanel = activity.getSlidingPanel();
        if (mainPanel != null) {
            mainPanel.setDragView(this.dragView);
        }

        updateCards(!AlertActivity.hasAlertType());
        eventLogger.onDeviceSettingChanged(7, activity.isCloudSecurityEnabled());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the URL filtering listener when the view goes away.
        urlFilteringManager.removeListenerFromSuccessfulStarted();
    }

    @Override
    public void onResume() {
        super.onResume();

        FileLogger.info(LOG_TAG + " - onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        this.categoryHeaderTextView.setText(activity.getResources().getString(R.string.my_network));
    }

    /**
     * Rebuilds all cards, and with them keys and expandedStates, from the stored checkResult.
     */
    protected void updateCards(boolean isAnimated) {
        ArrayList<RowGroup> cards = buildCards();
        setRows(cards, isAnimated);
    }

    // offers the location permission only while the network name can't be read
    private void updateLocationRow() {
        // While the row is shown, a tap on the network title opens the permission dialog;
        // otherwise the click listener is removed.
        if (isNetworkNameUnknown() && needsLocationPermission()) {
            this.networkTitleLayout.setOnClickListener(this::showLocationPermissionDialog);
            this.allowLocationLayout.setVisibility(View.VISIBLE);
        } else {
            this.networkTitleLayout.setOnClickListener(null);
            this.allowLocationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the resource flag enables the feature and the permission is not yet held.
     */
    private boolean needsLocationPermission() {
        return getResources().getBoolean(R.bool.locationPermissionSupported)
                && !dialogHelper.hasLocationPermission();
    }
}
