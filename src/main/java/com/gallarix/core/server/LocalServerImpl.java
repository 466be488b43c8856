/*
 * Relays SDK lifecycle callbacks to a set of registered listeners and, when the device is removed,
 * stops and wipes the SDK's components. Most on* callbacks log a message and turn into a
 * LocalEvent handed to postEvent, which calls each listener while holding the listeners lock.
 * onDeviceConfigurationReceived uses the same loop but calls a different listener method.
 * onDeviceRemoved goes to unregisterDevice, which resets stored flags, calls disableComponents to
 * cancel schedulers and receivers, clears queued and cached data, and only then posts
 * DEVICE_REMOVED. Listener changes and dispatch share one lock, so a listener added from another
 * thread during dispatch waits until the loop ends.
 */
package com.gallarix.core.server;

import android.content.Context;

import app.push2.AppScanner;
import clear.DataClearer;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ApiProxy;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.core.policy.PolicyDownloadScheduler;
import com.gallarix.core.retry_msg.DeviceMsgRetryScheduler;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import app.deviceproperties.DevicePropertiesReporter;
import featureflags.FeatureFlags;
import app.logging2.SbmLogger;
import app.rootdetection.RootDetectionScheduler;
import wi.SampleUploadScheduler;
import serverattributes.ServerAttributesManager;
import app.threat.ThreatManager;
import app.wifi.MitmScheduler;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Dispatches local SDK events to the registered listeners and tears down the SDK
 * components when the device is removed.
 */
public class LocalServerImpl implements LocalServerService {

    /**
     * Holds the first-run and configuration flags that unregisterDevice reads and resets; the same
     * object also clears SDK logs and cache during teardown.
     */
    protected final DevicePreferences mPersistenceManager;
    protected final RetryMsgQueueScheduler mRetrySendMsgManager;
    protected final Utils mUtils;
    protected final PolicyDownloadScheduler policyDownloadScheduler;
    protected final ServerAttributesManager mAttributesManager;
    protected final OddYaraDownloader oddApi;
    protected final MitmScheduler mWifiMitmManager;
    protected final RootDetectionScheduler mRootDetectionManager;
    protected final DeviceMsgRetryScheduler mDeviceMsgManager;
    protected final SampleUploadScheduler mUploadSamplesManager;
    protected final DevicePropertiesReporter mDeviceInfoManager;
    protected final AppScanner mAppList;
    /**
     * Used only to switch the BlueBorne setting off in disableComponents.
     */
    protected final FeatureFlags mBlueBorneHandler;
    /**
     * Its threats are cleared during unregisterDevice.
     */
    protected final ThreatManager malwareDetection;

    protected final Context mContext;
    private final DataClearer mClearDataManager;
    /**
     * Serializes unregisterDevice so that two concurrent removals cannot both pass the first-run
     * check and run the teardown twice.
     */
    private final Object onDeviceRemovedLock = new Object();

    /**
     * A HashSet, so adding the same listener twice keeps one entry and notification order is
     * unspecified; every access here synchronizes on the set itself.
     */
    private final Set<LocalServerListener> listeners = new HashSet<>();

    /**
     * Only stores the collaborators and calls none of them; nothing starts or stops until a
     * callback arrives.
     */
    public LocalServerImpl(
            Context context,
            DevicePreferences prefs,
            AppScanner appList,
            DevicePropertiesReporter deviceInfoManager,
            RetryMsgQueueScheduler sender,
            Utils utils,
            PolicyDownloadScheduler policyDownloadScheduler,
            ServerAttributesManager attributesManager,
            OddYaraDownloader oddApi,
            MitmScheduler mitmMgr,
            RootDetectionScheduler rootDetectionMgr,
            DeviceMsgRetryScheduler deviceMsgMgr,
            SampleUploadScheduler sampleUploader,
            DataClearer clearer,
            FeatureFlags blueBorneHandler,
            ThreatManager malwareDetection
    ) {

        this.mContext = context;
        this.mPersistenceManager = prefs;
        this.mAppList = appList;
        this.mDeviceInfoManager = deviceInfoManager;
        this.mRetrySendMsgManager = sender;
        this.mUtils = utils;
        this.policyDownloadScheduler = policyDownloadScheduler;
        this.mAttributesManager = attributesManager;
        this.oddApi = oddApi;
        this.mWifiMitmManager = mitmMgr;
        this.mRootDetectionManager = rootDetectionMgr;
        this.mDeviceMsgManager = deviceMsgMgr;
        this.mUploadSamplesManager = sampleUploader;
        this.mClearDataManager = clearer;
        this.mBlueBorneHandler = blueBorneHandler;
        this.malwareDetection = malwareDetection;
    }

    @Override
    public boolean isLightMode() {
        // Fixed at false, so callers always see this as a non-light server.
        return false;
    }

    @Override
    public void postEvent(LocalEvent event) {
        // The lock is held for the whole loop, so addListener or removeListener from another
        // thread blocks until every listener has been called.
        synchronized (listeners) {
            for (LocalServerListener listener : listeners) {
                // Each listener is isolated: an exception from one is logged and the loop moves
                // on, so later listeners still receive the event.
                try {
                    listener.onEvent(event);
                } catch (Exception e) {
                    SbmLogger.logErrorWithException("Failed to invoke listener", e);
                }
            }
        }
    }

    /**
     * Discards both the code and the data; nothing is logged or dispatched.
     */
    @Override
    public void logEvent(String eventCode, String data) {
    }

    @Override
    public void onAppActivated() {
    }


    @Override
    public boolean isClientTooOld() {
        // Hard-wired to false, so callers never treat this client as outdated.
        return false;
    }


    @Override
    public void onDeviceClientTooOld() {
    }

    @Override
    public void onDeviceConfigurationFailed() {
        SbmLogger.logVerbose("onDeviceConfigurationFailed");
        postEvent(LocalEvent.DEVICE_CONFIGURATION_FAILED);
    }

    @Override
    public void onClientUpgrade() {
        postEvent(LocalEvent.CLIENT_UPGRADE);
    }

    @Override
    public void onDeviceConfigurationReceived(boolean refreshCode, HashSet<String> additionalPolicies) {
        // Same per-listener isolation as postEvent; both arguments go to every listener unchanged,
        // and they all share the same set reference.
        synchronized (listeners) {
            for (LocalServerListener listener : listeners) {
                try {
                    listener.onDeviceConfigurationReceived(refreshCode, additionalPolicies);
                } catch (Exception e) {
                    SbmLogger.logErrorWithException("Failed to invoke listener", e);
                }
            }
        }
    }

    @Override
    public void onDeviceRemoved() {
        // Delegates entirely to unregisterDevice, which does nothing if the first-run flag is
        // already set.
        unregisterDevice();
    }

    @Override
    public void onDexLoaded() {
        SbmLogger.logInfo("onDexLoaded");
        postEvent(LocalEvent.DEX_LOADED);
    }

    @Override
    public void onConnectedToWifi() {
        SbmLogger.logInfo("onConnectedToWifi");
        postEvent(LocalEvent.CONNECTED_TO_WIFI);
    }


    @Override
    public void onPolicyDownloaded() {
        SbmLogger.logInfo("onPolicyDownloaded");
        postEvent(LocalEvent.POLICY_DOWNLOADED);
    }

    @Override
    public void onPolicyDownloadFailed() {
        SbmLogger.logInfo("onPolicyDownloadFailed");
        postEvent(LocalEvent.POLICY_DOWNLOAD_FAILED);
    }

    @Override
    public void onAuthorizationFailed() {
        SbmLogger.logInfo("onAuthorizationFailed");
        postEvent(LocalEvent.AUTHORIZATION_FAILED);
    }

    @Override
    public void addListener(LocalServerListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(LocalServerListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    protected void unregisterDevice() {
        SbmLogger.logInfo("Stopping SDK functionality");
        synchronized (onDeviceRemovedLock) {

            // Teardown runs once per registration: the first call sees isFirstRun() false, sets it
            // true and wipes; a repeat call sees true and returns without clearing anything or
            // posting DEVICE_REMOVED again.
            if (!mPersistenceManager.isFirstRun()) {
                mPersistenceManager.setFirstRun(true);

                mPersistenceManager.setHasDeviceConfiguration(false);

                // Services stop before disableComponents cancels schedulers and receivers, and
                // both happen before queues and stored data are cleared, so no running task
                // refills what is being wiped.
                mUtils.stopAllServices();
                disableComponents();

                mRetrySendMsgManager.clearRetryQueue();
                mDeviceInfoManager.clearProperties();
                mClearDataManager.clearAll();
                malwareDetection.clearThreats();
                // A failure to clear logs is only logged as a warning; the cache is still cleared
                // and DEVICE_REMOVED is still posted.
                try {
                    mPersistenceManager.clearSdkLogs();
                } catch (IOException e) {
                    SbmLogger.logWarning("Unable to clear content");
                }
                mPersistenceManager.clearCache();

                // Posted last and while still holding onDeviceRemovedLock, so listeners hear of
                // removal only after every clearing call has returned; the listeners lock is taken
                // inside this one.
                postEvent(LocalEvent.DEVICE_REMOVED);

            }
        }
    }

    /**
     * This method is called when the SDK is stopped
     */
    @Override
    public void disableComponents() {
        // Only cancels and unregisters; it leaves stored data and the first-run flag untouched, so
        // it can run on its own without wiping the device state.
        ApiProxy.unregisterConnectivityListeners(mContext, mUtils);
        mAppList.unregisterReceiver();

        mAppList.stopAlarm();
        mDeviceInfoManager.stopScheduler();
        mRootDetectionManager.cancelRootDetection();

        mRetrySendMsgManager.stopScheduler();
        mDeviceMsgManager.stopScheduler();

        policyDownloadScheduler.cancelPolicyDownloads();
        oddApi.cancelDownload();
        mAttributesManager.cancelScheduling();
        mWifiMitmManager.onConnectivityChanged();
        mUploadSamplesManager.stop();

        // Turning the BlueBorne flag off is the final step; nothing in this class turns it back
        // on.
        mBlueBorneHandler.setBlueBorneEnabled(false);
    }

}
