package com.velrino.zonealarm.mobilesecurity.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import alerts.AppHelper;
import alerts.LicenseState;
import app.callback.ControlCenter;
import app.callback.CountListener;
import app.callback.Refreshable;
import app.captive.CaptivePortalChecker;
import app.dashboard.MyAppsFragment;
import app.dashboard.MyDeviceFragment;
import app.dashboard.MyNetworkFragment;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.scan.ThreatStateManager;
import app.security.RootChecker;
import app.settings.ProtectionEventListener;
import app.stats.ThreatScanner;
import app.store.EventDbHelper;
import app.threat3.DeviceSettingsScanner;
import app.threat3.SdkService;
import app.ui.binding.SlidingPanelBinding;
import de.telekom.protectmobile.R;

/**
 * The main screen: the overall protection state in the status circle, the device, apps and network
 * circles that open their panel in the sliding-up panel, and the full scan started by tapping the
 * status circle. MainActivity hands deep-link targets in through the "deep_link_args_field" argument
 * (2 main screen, 3 device, 4 apps, 5 network); an alert's "go to app" hands its screen through the
 * activity's "open_fragment" extra (1 network, 2 apps, 3 device); the apps notifications (malicious
 * apps, APK files, apps found safe) open the activity with AppHelper.appsAction, which opens the apps panel.
 */
public class MainScreenFragment extends Fragment implements ControlCenter, Refreshable {

    public static final int SCREEN_NONE = -1;
    public static final int SCREEN_DEVICE = 0;
    public static final int SCREEN_APPS = 1;
    public static final int SCREEN_NETWORK = 2;

    public ThreatScanner appThreatManager;
    public DeviceSettingsScanner deviceSettingsChecker;
    public EventDbHelper eventDBHandler;
    public LicenseState licenseUtils;
    public MitmScheduleController mitmManager;
    public CaptivePortalChecker networkUtils;
    public RootChecker rootChecker;
    public SdkService sdkClientWrapper;
    public SharedPreferences sharedPreferences;
    public ThreatFactorUtils threatFactorUtils;
    public ProtectionEventListener tracker;
    public UrlFilteringManager urlFilteringManager;
    public AppHelper utils;
    public NotificationHelper zaNotificationManager;

    public SlidingUpPanelLayout slidingLayout;

    private SlidingPanelBinding binding;
    // The panel the user asked for; kept while a scan runs and opened by retryPendingScreen.
    private int pendingScreen = SCREEN_NONE;
    // Scans still running: the apps scan and the APK files scan each count one.
    private int runningScans = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((ZaApplication) context.getApplicationContext()).getZaComponent().injectMainScreenFragment(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.main_screen_fragment, container, false);
        slidingLayout = binding.slidingPanel;
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        // deviceCircle, appsCircle and networkCircle are bound as dividerView, headerView and
        // spacerView.
        binding.dividerView.setOnClickListener(v -> openScreen(SCREEN_DEVICE));
        binding.headerView.setOnClickListener(v -> openScreen(SCREEN_APPS));
        binding.spacerView.setOnClickListener(v -> openScreen(SCREEN_NETWORK));
        binding.iconImage.setOnClickListener(v -> startScan());
        binding.summaryText.setOnClickListener(v -> startScan());
        binding.actionButton.setOnClickListener(v -> cancelScan());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatus();

        int target = getArguments() != null ? getArguments().getInt("deep_link_args_field", 0) : 0;
        Intent intent = requireActivity().getIntent();
        int alertScreen = intent != null ? intent.getIntExtra("open_fragment", -1) : -1;
        boolean appsNotification = intent != null && AppHelper.appsAction.equals(intent.getAction());
        if (target == 3 || alertScreen == 3) {
            openScreen(SCREEN_DEVICE);
        } else if (target == 4 || alertScreen == 2 || appsNotification) {
            openScreen(SCREEN_APPS);
        } else if (target == 5 || alertScreen == 1) {
            openScreen(SCREEN_NETWORK);
        } else if (target == 2) {
            close();
        }
        if (alertScreen != -1) {
            intent.removeExtra("open_fragment");
        }
        if (target != 0) {
            getArguments().remove("deep_link_args_field");
        }
        if (appsNotification) {
            intent.setAction(null);
        }

        // The tutorial's finish screen asks for a first scan.
        if (sharedPreferences.getBoolean(PreferenceKeys.START_SCAN_AFTER_TUTORIAL, false)) {
            sharedPreferences.edit().putBoolean(PreferenceKeys.START_SCAN_AFTER_TUTORIAL, false).apply();
            startScan();
        }
    }

    public int getPendingScreen() {
        return pendingScreen;
    }

    public boolean isScanning() {
        return runningScans > 0;
    }

    /**
     * Back closes an open panel first; only with no panel open does MainActivity handle it.
     */
    public boolean handleBackPress() {
        if (slidingLayout != null && slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            close();
            return true;
        }
        return false;
    }

    /**
     * Opens the panel that was asked for while it could not be shown (during a scan, or while the
     * screen was not visible).
     */
    public void retryPendingScreen() {
        if (pendingScreen != SCREEN_NONE) {
            openScreen(pendingScreen);
        }
    }

    /**
     * Shows one panel in the sliding-up panel. While a scan runs the choice is only remembered.
     */
    public void openScreen(int screen) {
        pendingScreen = screen;
        if (isScanning() || binding == null || !isAdded()) {
            return;
        }
        Fragment panel;
        switch (screen) {
            case SCREEN_DEVICE:
                panel = MyDeviceFragment.newInstance();
                break;
            case SCREEN_APPS:
                panel = MyAppsFragment.newInstance(null, null);
                break;
            case SCREEN_NETWORK:
                panel = MyNetworkFragment.newInstance(threatFactorUtils.getThreatNetworkFromTFDetails(), false);
                break;
            default:
                return;
        }
        getChildFragmentManager().beginTransaction().replace(R.id.secondFragment, panel).commitNowAllowingStateLoss();
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Closes the open panel (its close button, a disconnect, back).
     */
    @Override
    public void close() {
        pendingScreen = SCREEN_NONE;
        if (slidingLayout != null) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
        if (isAdded()) {
            Fragment panel = getChildFragmentManager().findFragmentById(R.id.secondFragment);
            if (panel != null) {
                getChildFragmentManager().beginTransaction().remove(panel).commitNowAllowingStateLoss();
            }
        }
        updateStatus();
    }

    /**
     * A mute, unmute or removal changed the threats: the status circle is drawn again.
     */
    @Override
    public void onRefresh() {
        if (isAdded()) {
            requireActivity().runOnUiThread(this::updateStatus);
        }
    }

    /**
     * Scans the installed apps and the APK files; the status is drawn again when both are done.
     */
    public void startScan() {
        if (isScanning() || !licenseUtils.isLicenseActive()) {
            return;
        }
        FileLogger.info("Manual full scan started");
        tracker.onScanStarted();
        runningScans = 2;
        showScanning(true);
        CountListener onDone = code -> new Handler(Looper.getMainLooper()).post(this::onScanPartFinished);
        appThreatManager.scanAll(onDone, onDone);
    }

    private void onScanPartFinished() {
        if (runningScans > 0 && --runningScans == 0) {
            tracker.onScanCompleted();
            showScanning(false);
            updateStatus();
            retryPendingScreen();
        }
    }

    private void cancelScan() {
        runningScans = 0;
        showScanning(false);
        updateStatus();
    }

    private void showScanning(boolean scanning) {
        if (binding == null) {
            return;
        }
        binding.panelContainer.setVisibility(scanning ? View.VISIBLE : View.GONE);
        binding.actionButton.setVisibility(scanning ? View.VISIBLE : View.GONE);
        binding.summaryText.setVisibility(scanning ? View.GONE : View.VISIBLE);
        if (scanning) {
            binding.fourthRipple.startRipple();
            binding.statusText.setText(R.string.scanning);
        } else {
            binding.fourthRipple.stopRipple();
        }
    }

    /**
     * Draws the overall state: safe, low risk (muted threats only) or high risk, with its ripple.
     * It is the worst of the three panels' states: the network level, and the SDK's risks that My
     * apps (apps, APK files) and My device (root, USB debugging, unknown sources, Achilles) list,
     * a muted one (icon 3) as low risk.
     */
    private void updateStatus() {
        if (binding == null || isScanning()) {
            return;
        }
        ThreatStateManager states = ThreatStateManager.getInstance();
        int trust = states.getThreatLevel(threatFactorUtils.getThreatNetworkFromTFDetails());
        List<ThreatStateManager.ThreatState> panels = new ArrayList<>(states.getStatesForDefinitions(
                threatFactorUtils.getThreatApplicationsFromTFDetails(), true).values());
        panels.addAll(states.getDefinitionStates(true).values());
        panels.addAll(Arrays.asList(states.getVpnState(), states.getDeviceAdminState(), states.getOverlayState(),
                states.getWebProtectionState()));
        for (ThreatStateManager.ThreatState state : panels) {
            int level = state.getLevel();
            if (level == ThreatStateManager.ThreatState.LEVEL_ACTIVE_THREAT && state.getIcon() != 3) {
                trust = 3;
            } else if (level == ThreatStateManager.ThreatState.LEVEL_ACTIVE_THREAT
                    || level == ThreatStateManager.ThreatState.LEVEL_MUTED_THREAT) {
                trust = Math.max(trust, 2);
            }
        }
        binding.thirdRipple.stopRipple();
        binding.secondRipple.stopRipple();
        binding.firstRipple.stopRipple();
        switch (trust) {
            case 3:
                binding.firstRipple.startRipple();
                binding.statusText.setText(R.string.high_risk);
                break;
            case 2:
                binding.secondRipple.startRipple();
                binding.statusText.setText(R.string.low_risk);
                break;
            default:
                binding.thirdRipple.startRipple();
                binding.statusText.setText(R.string.protected_status);
                break;
        }
        binding.summaryText.setText(R.string.tap_to_scan);
    }
}
