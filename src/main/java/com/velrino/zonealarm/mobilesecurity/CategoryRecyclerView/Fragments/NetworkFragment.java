/*
 * Builds the network category screen: it shows the current Wi-Fi name, an optional star rating
 * with a certified badge, and up to four rows covering ranking, SSL stripping, certificate pinning
 * and Wi-Fi encryption. newInstance packs a CheckResult into the arguments and onCreate reads it
 * back. onCreateView then binds views, loads the parallel string arrays, fills the header and
 * calls refreshItems. refreshItems runs buildItems, which asks the inherited status object for
 * each check and turns each result into a safe or detailed row, appending to the inherited titles
 * and expandedItems lists in step. computeRank returns the rank for the first row and also updates
 * the rating bar and badge.
 */
package com.velrino.zonealarm.mobilesecurity.CategoryRecyclerView.Fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrino.zonealarm.mobilesecurity.Activities.AlertActivity;
import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.analytics.AnalyticsTracker;
import com.velrino.zonealarm.mobilesecurity.category.rows.ActionRow;
import com.velrino.zonealarm.mobilesecurity.category.rows.CategoryRow;
import com.velrino.zonealarm.mobilesecurity.checks.CheckResult;
import com.velrino.zonealarm.mobilesecurity.checks.SecurityStatus;
import com.velrino.zonealarm.mobilesecurity.utils.AccountHelper;
import com.velrino.zonealarm.mobilesecurity.utils.DimensionUtils;
import com.velrino.zonealarm.mobilesecurity.utils.PermissionUtils;
import com.velrino.zonealarm.mobilesecurity.services.certification.RatingHelper;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;
import com.velrino.zonealarm.mobilesecurity.wifi.connection.ConnectivityHelper;
import com.velrino.zonealarm.mobilesecurity.preferences.PreferenceKeys;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.telekom.protectmobile.R;

import java.util.ArrayList;

/**
 * checkResult is the only data source, and the string arrays below are filled in onCreateView and
 * indexed by row position.
 */
public class NetworkFragment extends CategoryBaseFragment {

    private static final String TAG = NetworkFragment.class.getSimpleName();
    @BindView(R.id.networkTitleLayout)
    LinearLayout networkTitleLayout;
    @BindView(R.id.allowLocationPermissionForNetworkNameLayout)
    LinearLayout allowLocationPermissionForNetworkNameLayout;
    @BindView(R.id.myNetworkTv)
    TextView myNetwork;
    @BindView(R.id.certifiedNetworkTextView)
    TextView certifiedNetworkTextView;
    @BindView(R.id.rating_bar)
    RatingBar starRatingBar;

    /**
     * Stays null until onCreate finds CHECK_RESULT in the arguments; every helper below
     * dereferences it.
     */
    private CheckResult checkResult = null;

    /**
     * Row titles from resources, indexed by row position; its length bounds the loop in
     * buildItems, and positions above 3 produce no row.
     */
    private String[] titles2;
    private String[] safeAnalysisTexts;
    /**
     * Entry 0 is overwritten in buildItems with the formatted ranking message just before the
     * ranking row is created.
     */
    private String[] threatAnalysisTexts;
    private String[] recommendedSteps;
    private String[] buttonTexts;
    private String[] trackerEventNames;

    /**
     * prepare is called with the same BSSID before the singleton is queried, so the lookup uses
     * that id.
     */
    private boolean isNetworkCertified() {
        String bssId = checkResult.getNetworkId();
        RatingHelper.prepare(bssId);
        return RatingHelper.getInstance().isCertified(bssId);
    }

    /**
     * True only when the hosting activity's intent carries this int extra equal to 1; a missing
     * intent or any other value, including the default 0, gives false.
     */
    private boolean isDemoMode() {
        boolean isDemoMode = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            int getFromIntent = intent.getIntExtra("setting_demo_mode_key", 0);
            if (getFromIntent == 1) {
                isDemoMode = true;
            }
        }
        return isDemoMode;
    }

    /**
     * The cast requires the bar's progress drawable to be a LayerDrawable with at least three
     * layers; nothing is tinted while activity is null.
     */
    private void applyStarColors(RatingBar ratingBar) {
        if (activity != null) {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(activity.getResources().getColor(R.color.full_star), PorterDuff.Mode.SRC_ATOP); // for filled stars
            stars.getDrawable(1).setColorFilter(activity.getResources().getColor(R.color.partial_star), PorterDuff.Mode.SRC_ATOP); // for half filled stars
            stars.getDrawable(0).setColorFilter(activity.getResources().getColor(R.color.empty_star), PorterDuff.Mode.SRC_ATOP); // for empty stars
        }
    }

    /**
     * Code 0 means the check passed and yields an expanded safe row; any other code yields a
     * collapsed detailed row carrying the status and listener. For example, SSL stripping with
     * code 0 becomes a safe row at level 5.
     */
    private CategoryRow createRow(int position, String title, SecurityStatus.RootStatus status, View.OnClickListener onClickListener) {
        if (status.getCode() == 0) {
            return createSafeItem(position, title);
        } else {
            return createThreatItem(position, title, status, onClickListener);
        }
    }

    /**
     * titles and expandedItems are recreated on every call so they stay aligned with the returned
     * rows, since each create helper appends one entry to both.
     */
    private ArrayList<CategoryRow> buildItems() {
        ArrayList<CategoryRow> items = new ArrayList<>();
        boolean connected = checkResult.isWifiConnected();
        boolean underMitmAttack = false;
        titles = new ArrayList<>();
        expandedItems = new ArrayList<>();
        Integer netRank = null;
        // The encryption status is fetched only when connected; otherwise it stays null, which
        // hasThreatRating treats as no threat.
        SecurityStatus.RootStatus wifiEncryptionStatus = connected ? status.getWifiStatus(checkResult) : null;
        SecurityStatus.RootStatus certificatePinningStatus = status.getCertPinningStatus(checkResult);
        SecurityStatus.RootStatus sslStrippingStatus = status.getSslStrippingStatus(checkResult);

        int index = 0;
        for (int i = 0; i < titles2.length; i++) {
            index = i;
            CategoryRow item = null;
            switch (index) {
                case 0:
                    // computeRank runs even when disconnected, so the rating bar and certified
                    // badge are updated on every refresh.
                    netRank = computeRank(wifiEncryptionStatus, certificatePinningStatus, sslStrippingStatus);
                    SecurityStatus.RootStatus rankStatus = status.getRankStatus(checkResult);
                    // The ranking row needs a connection, a non-null rank and a rank status that
                    // isRowVisible rejects; a certified network, for example, gives rank 5, which
                    // is formatted into entry 0 of the threat texts.
                    if (connected && netRank != null && !isRowVisible(rankStatus.getCode())) {
                        threatAnalysisTexts[index] = String.format(activity.getResources().getString(R.string.wifi_threat_analysis_message), netRank);
                        item = createRow(index, "WiFi Ranking", rankStatus, createDisconnectListener(index));
                    }
                    break;
                case 1:
                    item = createRow(index, "SSL Stripping", sslStrippingStatus, createDisconnectListener(index));
                    // A failing SSL stripping check or a failing certificate pinning check marks
                    // the network as under a man-in-the-middle attack.
                    if (sslStrippingStatus.getCode() != 0 || underMitmAttack) {
                        underMitmAttack = true;
                    }
                    break;
                case 2:
                    item = createRow(index, "Certificate Pinning", certificatePinningStatus, createDisconnectListener(index));
                    if (certificatePinningStatus.getCode() != 0 || underMitmAttack) {
                        underMitmAttack = true;
                    }
                    break;
                case 3:
                    if (connected) {
                        // Unlike the other rows, this one passes a null listener to its detailed
                        // action row.
                        item = createRow(index, "WiFi Encryption", wifiEncryptionStatus, null);
                    }
                    break;
            }
            if (item != null) {
                items.add(item);
            }
        }

        // The flag is exposed only through the network name view's content description, and it is
        // cleared otherwise so a later refresh resets it.
        if(underMitmAttack){
            myNetwork.setContentDescription("underMitmAttack");
        }else{
            myNetwork.setContentDescription(null);
        }

        return items;
    }

    /**
     * The list entry uses the passed title, while the row itself shows titles2[index] with code 0,
     * level 5 and the tracker name at the same index.
     */
    private CategoryRow createSafeItem(int index, String title) {
        titles.add(title);
        expandedItems.add(true);

        CategoryRow safeItem = new CategoryRow(titles2[index], 0, 5, trackerEventNames[index]);

        ActionRow safeActionRow = ActionRow.createSafe(
                safeItem,
                safeAnalysisTexts[index]
        );
        safeItem.setActionRow(safeActionRow);

        return safeItem;
    }

    /**
     * Looks up the threat text, recommended steps and button text at the same position, then hands
     * them to createDetailedItem.
     */
    private CategoryRow createThreatItem(
            final int position,
            final String title,
            SecurityStatus.RootStatus status,
            View.OnClickListener onClickListener
    ) {
        String threatAnalysis = threatAnalysisTexts[position];
        String recommendedStepsStr = recommendedSteps[position];
        final String buttonText = buttonTexts[position];

        return createDetailedItem(
                position,
                title,
                status,
                threatAnalysis,
                recommendedStepsStr,
                buttonText,
                onClickListener
        );
    }

    /**
     * Appends false so detailed rows start collapsed, and copies code and level from the status
     * into the row; applyStatusTo decorates the action row before it is attached.
     */
    private CategoryRow createDetailedItem(
            final int position,
            final String title,
            SecurityStatus.RootStatus rootStatus,
            String threatAnalysis,
            String recommendedStepsStr,
            String buttonText,
            View.OnClickListener onClickListener
    ) {
        int code = rootStatus.getCode();
        int level = rootStatus.getLevel();
        titles.add(title);
        expandedItems.add(false);
        CategoryRow detailedItem = new CategoryRow(titles2[position], code, level, trackerEventNames[position]);

        ActionRow detailedActionRow = ActionRow.createWithAction(
                detailedItem,
                threatAnalysis,
                recommendedStepsStr,
                buttonText,
                onClickListener,
                null,
                null
        );
        applyStatusTo(detailedActionRow, rootStatus);
        detailedItem.setActionRow(detailedActionRow);

        return detailedItem;
    }

    /**
     * Treats null and the fixed failure text as unknown; onCreateView applies the same test before
     * falling back to the default name.
     */
    private boolean isNetworkNameUnknown() {
        String networkName = checkResult.getNetworkName();
        return networkName == null || "unknown network name (network info failed)".equals(networkName);
    }

    /**
     * Stores the CheckResult as a Serializable and the VPN flag as a boolean; onCreate reads back
     * only the CheckResult.
     */
    public static NetworkFragment newInstance(CheckResult checkResult, boolean isGrantVpnFlagOn) {
        NetworkFragment fragment = new NetworkFragment();
        Bundle args = new Bundle();
        args.putSerializable("CHECK_RESULT", checkResult);
        args.putBoolean("GRANT_VPN_PERMISSION_ARG", isGrantVpnFlagOn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With an unknown name and a needed permission, tapping the title opens a confirmation dialog
     * and the hint layout is shown. Otherwise the listener is removed and the hint hidden, so
     * calling this again after a state change flips the UI.
     */
    private void updateLocationPermissionUi() {
        if (isNetworkNameUnknown() && isLocationPermissionNeeded()) {
            networkTitleLayout.setOnClickListener(v -> {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.ask_location_permission_dialog_title).
                        setMessage(R.string.ask_location_permission_dialog_message).
                        setPositiveButton(R.string.button_ok, (dialog, which) -> {
                            AppLogger.i("User agree to grant location permission to disclosure wifi name (this is just on our dialog. User may regret on OS dialog - we won't know)");
                            AccountHelper.logEvent("User agree to grant location permission to disclosure wifi name (this is just on our dialog. User may regret on OS dialog - we won't know)");
                            // The listener passed to requestPermission asks for the location
                            // permission through DimensionUtils on the current activity.
                            PermissionUtils.requestPermission(3, activity, (dialog1, which1) -> {
                                DimensionUtils.requestLocationPermission(getActivity());
                            }, null);
                        }).setNegativeButton(R.string.cancel, (dialog, which) -> AppLogger.i("User didn't proceed with Wifi name disclosure (clicked cancel)"));
                AlertDialog alert = alertDialogBuilder.create();
                alert.setCancelable(true);
                alert.show();
            });
            allowLocationPermissionForNetworkNameLayout.setVisibility(View.VISIBLE);
        } else {
            networkTitleLayout.setOnClickListener( null);
            allowLocationPermissionForNetworkNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The permission is needed only when the resource flag enables location support and the
     * permission is not yet granted.
     */
    private boolean isLocationPermissionNeeded() {
        return (getResources().getBoolean(R.bool.locationPermissionSupported) && !PermissionUtils.isPermissionGranted(activity));
    }

    /**
     * A certified network gives 5 with the badge, and demo mode gives 1 and returns early. A null
     * rank hides the bar and returns null, and rank 0 hides the bar and becomes null. Any other
     * rank shows the bar only if both the pinning and stripping rows are visible, else it becomes
     * null. For example, rank 4 with both visible and a non-null Wi-Fi status whose row is not
     * visible is capped to 3.
     */
    private Integer computeRank(SecurityStatus.RootStatus wifiStatus, SecurityStatus.RootStatus certPinningStatus, SecurityStatus.RootStatus sslStrippingStatus) {
        Integer netRank;

        //helper computeRank method to handle manipulation on star rating bar based on certified network and other indicators
        if (isNetworkCertified()) {
            //network is certified set perfect ranking
            netRank = 5;
            starRatingBar.setVisibility(View.VISIBLE);
            starRatingBar.setRating(netRank);
            applyStarColors(starRatingBar);
            certifiedNetworkTextView.setVisibility(View.VISIBLE);
        } else {
            // The badge is hidden before the demo check so that the early return also leaves it
            // hidden.
            certifiedNetworkTextView.setVisibility(View.GONE);
            if (isDemoMode()) {
                //stop the logic if we are in demo mode forcing only 1 star
                netRank = 1;
                starRatingBar.setVisibility(View.VISIBLE);
                starRatingBar.setRating(netRank);
                applyStarColors(starRatingBar);
                return netRank;
            }
            netRank = checkResult.getNetworkRank();
            AppLogger.i("network rank = " + netRank);
            if (netRank == null) {
                //if network rank == null configure status of rating by marking not visible
                starRatingBar.setVisibility(View.GONE);
                return null;
            } else if (netRank == 0) {
                //if network == 0 we marked it not visible
                starRatingBar.setVisibility(View.GONE);
                //setting the netRank back to null
                netRank = null;
            } else {
                if (isRowVisible(certPinningStatus.getCode()) && isRowVisible(sslStrippingStatus.getCode())) {
                    if (netRank > 3 && hasThreatRating(wifiStatus)) {
                        netRank = 3;
                    }
                    starRatingBar.setVisibility(View.VISIBLE);
                    starRatingBar.setRating(netRank);
                    applyStarColors(starRatingBar);
                } else {
                    starRatingBar.setVisibility(View.GONE);
                    netRank = null;
                }
            }
        }
        return netRank;
    }

    /**
     * True only for a non-null status that isRowVisible rejects; computeRank uses it to cap the
     * rank at 3.
     */
    private boolean hasThreatRating(SecurityStatus.RootStatus status) {
        return status != null && !isRowVisible(status.getCode());
    }

    /**
     * Each click logs the network name, tracks the event name at this position and disconnects
     * through the activity.
     */
    View.OnClickListener createDisconnectListener(final int position) {
        return v -> {
            AppLogger.i("Click on disconnect from '" + checkResult.getNetworkName() + "' network");
            String trackEvent = trackerEventNames[position];
            AnalyticsTracker.getInstance().trackEvent(7, trackEvent, "test-fuer-sicheres-browsen-anweisungen-zum-trennen");
            ConnectivityHelper.disconnect(activity);
        };
    }

    /**
     * Rebuilds rows from the current checkResult and hands them to setRows, animated on request.
     */
    protected void refreshItems(boolean animate) {
        ArrayList<CategoryRow> items = buildItems();
        setRows(items, animate);
    }

    /**
     * Ends the analytics session before closing; without a navigator the click does nothing.
     */
    @OnClick(R.id.closeCategoryFragment)
    public void closeFragment() {
        if (navigator != null) {
            AnalyticsTracker.getInstance().endSession();
            navigator.close();
        }
    }

    //=========================fragment lifecycle and override===========================//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the CheckResult from the Bundle written by newInstance.
        if (getArguments() != null) {
            checkResult = (CheckResult) getArguments().getSerializable("CHECK_RESULT");
        }
        categoryId = 7;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before the base onCreateView call so that it is in place while that call runs.
        viewType = 2;
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.my_network_fragment, container, false);
        // Binding must happen before any bound view below is touched.
        ButterKnife.bind(this, view);

        // setup shared preferences
        activity.getSharedPreferences(PreferenceKeys.PREFS_NAME, 0);
        // set titles
        titles2 = activity.getResources().getStringArray(R.array.my_network_title);

        // set text messages
        safeAnalysisTexts = activity.getResources().getStringArray(R.array.my_network_safe_analysis);
        // These arrays are read at row positions 0 to 3, so each must hold entries for the rows
        // buildItems can create.
        threatAnalysisTexts = activity.getResources().getStringArray(R.array.my_network_threat_analysis);
        recommendedSteps = activity.getResources().getStringArray(R.array.my_network_recommended_steps);
        buttonTexts = activity.getResources().getStringArray(R.array.my_network_button_text);

        // set tracker events
        trackerEventNames = activity.getResources().getStringArray(R.array.my_network_tracker_event_names);

        // set ui
        String wifiName = checkResult.getNetworkName();
        if (wifiName == null || "unknown network name (network info failed)".equals(wifiName)) {
            wifiName = activity.getResources().getString(R.string.default_wifi_name);
        }
        myNetwork.setText(wifiName);

        updateLocationPermissionUi();

        //set drag view to catch the swipe down
        SlidingUpPanelLayout slidingUpPanelLayout = activity.getSlidingPanelLayout();
        if (slidingUpPanelLayout != null) {
            slidingUpPanelLayout.setDragView(dragView);
        }
        // The first list is animated only when no alert activity is currently showing.
        refreshItems(!AlertActivity.isAlertShowing());

        AnalyticsTracker.getInstance().startScreen(7, activity.getCurrentState());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        categoryHeaderTextView.setText(activity.getResources().getString(R.string.my_network_inner));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the URL filtering manager's successful-start listener when the view is
        // destroyed.
        UrlFilteringManager.getInstance().removeListenerFromSuccessfulStarted();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.i(TAG + " - onResume");
    }
}
