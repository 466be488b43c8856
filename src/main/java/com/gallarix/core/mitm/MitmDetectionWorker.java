/*
 * Runs one pass of network man-in-the-middle detection as a WorkManager job. doWork returns
 * failure early when the dex loader is not ready or no IMitmUtils is available. It asks
 * MitmScheduler to stop the job when NetworkUtils says no check can run. Otherwise it collects ARP
 * poisoning and rogue access point results, runs up to three IMitmUtils checks on that list, and
 * turns their outcomes into more DeviceProperty entries. It then hands the whole list to
 * MitmScheduler.
 */
package com.gallarix.core.mitm;

import android.content.Context;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.IMitmUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.BaseCoreWorker;
import com.gallarix.core.enums.MitmAttackType;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.ArrayList;

import app.wifi.ArpPoisonDetector;
import app.wifi.DetectionListener;
import app.wifi.MitmScheduler;
import app.wifi.RogueApDetector;

import support.DexLoader;

import ui.EventRelay;

import javax.inject.Provider;

import app.logging2.SbmLogger;

public class MitmDetectionWorker extends BaseCoreWorker {
    /**
     * These fields are set through MitmDetectionWorker_MembersInjector when the constructor calls
     * inject, so they are in place before doWork runs.
     */
    DevicePreferences persistenceManager;
    MitmScheduler mitmState;
    NetworkUtils networkUtils;
    /**
     * Held as a Provider so each doWork run asks it for an IMitmUtils; a null result fails the
     * run.
     */
    Provider<IMitmUtils> mitmUtilsProvider;
    EventRelay scanReporter;
    DetectionListener propertyReporter;
    ArpPoisonDetector arpPoisoningDetector;
    RogueApDetector rogueApDetector;
    DexLoader dexLoadChecker;
    LocalServerService localServer;

    public MitmDetectionWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
        getWorkerComponent().inject(this);
    }

    /**
     * Returns true unless Utils.isSDKLibrary() holds and the API level is 28 or higher. Only then
     * is NetworkSecurityPolicy asked, and either global cleartext permission or permission for the
     * probe host is enough.
     */
    private boolean isCleartextTrafficAllowed() {
        if (!Utils.isSDKLibrary() || Build.VERSION.SDK_INT < 28) {
            return true;
        }
        NetworkSecurityPolicy policy = NetworkSecurityPolicy.getInstance();
        boolean isCleartextPermitted = policy.isCleartextTrafficPermitted();
        boolean isCleartextPermittedToHost = policy.isCleartextTrafficPermitted("mitm-probe.example");

        SbmLogger.logInfo("Checking if cleartext traffic is permitted [permitted="+isCleartextPermitted+
                ", permittedToMitmHost="+isCleartextPermittedToHost+"]");
        return isCleartextPermitted || isCleartextPermittedToHost;
    }


    @Override
    public ListenableWorker.Result doWork(Data input) {
        // Holds the scheduler's answer about stopping; the finally block fires the closing Network
        // event only while this stays false.
        boolean stopped = false;
        try {
            SbmLogger.logInfo("ConnectivityJobHandler: Starting the ConnectivityJob");

            // Early failures leave stopped false, so the closing Network event still fires.
            if (!dexLoadChecker.isReady()) {
                SbmLogger.logWarning("ConnectivityJobHandler: Dex is not loaded yet");

                return ListenableWorker.Result.failure();
            }

            IMitmUtils mitmUtils = mitmUtilsProvider.get();
            if (mitmUtils == null) {
                return ListenableWorker.Result.failure();
            }

            // With no check possible the job succeeds after asking the scheduler to stop; its
            // answer decides whether the closing event fires.
            if (!networkUtils.canCheckMitm()) {
                SbmLogger.logInfo("ConnectivityJobHandler: skipping check mitm check");
                stopped = mitmState.stopConnectivityJob();

                return ListenableWorker.Result.success();
            }

            SbmLogger.logInfo("ConnectivityJobHandler: performing MiTM scans");

            persistenceManager.updateConnectivityChecksValidDate();
            scanReporter.fire(EventRelay.EventType.Network, "Analyzing Network");

            ArrayList<DeviceProperty> properties = new ArrayList<>();

            // The ARP property is always added, staying false with no extra when detection is off
            // in preferences; the rogue access point property below follows the same rule.
            DeviceProperty arpProperty = new DeviceProperty(PropertiesConsts.SpecialProperties.ArpPoisoning.name(), false, null);
            if (persistenceManager.shouldDetectArpPoisoning()) {
                Pair<Boolean, String> result = arpPoisoningDetector.checkArpPoison();
                arpProperty.setValue(result.first);
                arpProperty.setExtra(result.second);

                if (result.first) {
                    SbmLogger.logInfo("Device under arp poisoning attack !");
                }
            }
            properties.add(arpProperty);

            DeviceProperty rapProperty = new DeviceProperty(PropertiesConsts.SpecialProperties.RogueAccessPointConnected.name(), false, null);
            if (persistenceManager.getBoolean(DevicePreferences.BooleanSettingKey.SCAN_ROGUE_ACCESS_POINT)) {
                Pair<Boolean, String> rogueAp = rogueApDetector.detectRogueAp();
                rapProperty.setValue(rogueAp.first);
                rapProperty.setExtra(rogueAp.second);
            }
            properties.add(rapProperty);

            final Pair<MitmAttackType, String> mrAttack;

            // Without cleartext permission this check is replaced by a NONE result, so neither
            // stripping nor captive can be reported from it.
            if (isCleartextTrafficAllowed()) {
                // The checks receive the list built so far, so they see the ARP and rogue access
                // point entries added above.
                mrAttack = mitmUtils.isMatthewRosenfeld(properties);
            } else {
                mrAttack = Pair.create(MitmAttackType.NONE, "");
            }
            final Pair<MitmAttackType, String> tsAttack = mitmUtils.isTeudaStubing(properties);
            final Pair<MitmAttackType, String> tsDowngradeAttack;
            // A null result here makes addMitmProperties leave the TLS downgrade property false.
            if (persistenceManager.getBoolean(DevicePreferences.BooleanSettingKey.TLS_DOWNGRADE_ENABLED)) {
                tsDowngradeAttack = mitmUtils.isToniStark(properties);
            } else {
                tsDowngradeAttack = null;
            }
            addMitmProperties(properties, mrAttack, tsAttack, tsDowngradeAttack);

            stopped = mitmState.handleProperties(properties);

            return ListenableWorker.Result.success();
        } catch (Exception e) {
            SbmLogger.logErrorWithException("ConnectivityJobHandler: General error while trying to identify wifi attack", e);

            return ListenableWorker.Result.failure();
        } finally {
            if (!stopped) {
                scanReporter.fire(EventRelay.EventType.Network);
            }
        }
    }

    /**
     * Always appends five properties in fixed order: stripping, pinning, invalid certificate,
     * captive and TLS downgrade. Each stays false unless a result sets it. It then logs one
     * MITM_DETECTION event. When several results fire, the later one sets the logged type. For
     * example, STRIPPING from the first result and PINNING from the second logs PINNING, and
     * PROTOCOL_DOWNGRADE overrides both.
     */
    private void addMitmProperties(ArrayList<DeviceProperty> properties,
                                          Pair<MitmAttackType, String> mrAttack,
                                          Pair<MitmAttackType, String> tsAttack,
                                          Pair<MitmAttackType, String> tdsAttack) {
        DeviceProperty mrProperty = new DeviceProperty(PropertiesConsts.SpecialProperties.SSLStripping.name(), false, mrAttack.second);
        // Pinning and invalid certificate share the second result's detail text, whichever of them
        // becomes true.
        DeviceProperty tsProperty = new DeviceProperty(PropertiesConsts.SpecialProperties.CertificatePinning.name(), false, tsAttack.second);
        DeviceProperty tsInvalidProperty = new DeviceProperty(PropertiesConsts.SpecialProperties.InvalidCertificate.name(), false, tsAttack.second);
        DeviceProperty tstProperty = new DeviceProperty(PropertiesConsts.SpecialProperties.Captive.name(), false, null);
        DeviceProperty tdProperty = new DeviceProperty(PropertiesConsts.SpecialProperties.MitmTLSDowngrade.name(), false,
                tdsAttack != null ? tdsAttack.second : null);

        MitmAttackType attackType = MitmAttackType.NONE;

        if (mrAttack.first == MitmAttackType.STRIPPING) {
            mrProperty.setValue(true);
            SbmLogger.logWarning("Has Sam Example!!!");
            logProperty(mrProperty);
            attackType = MitmAttackType.STRIPPING;
        } else if (mrAttack.first == MitmAttackType.CAPTIVE) {
            // Captive can come from the first or second result; when both report it, the second's
            // detail replaces the first.
            tstProperty.setValue(true);
            tstProperty.setExtra(mrAttack.second);
            SbmLogger.logInfo("Http detected  - Captive");
            logProperty(tstProperty);
            attackType = MitmAttackType.CAPTIVE;
        }
        if (tsAttack.first == MitmAttackType.PINNING) {
            tsProperty.setValue(true);
            SbmLogger.logWarning("Has Teuda stubing!!!");
            logProperty(tsProperty);
            // Only pinning and invalid certificate findings are passed to the DetectionListener
            // here.
            propertyReporter.onPropertyChanged(tsProperty);
            attackType = MitmAttackType.PINNING;
        } else if (tsAttack.first == MitmAttackType.INVALID_CERT) {
            tsInvalidProperty.setValue(true);
            SbmLogger.logWarning("Has Teuda stubing - invalid!!!");
            logProperty(tsInvalidProperty);
            propertyReporter.onPropertyChanged(tsInvalidProperty);
            attackType = MitmAttackType.INVALID_CERT;
        } else if (tsAttack.first == MitmAttackType.CAPTIVE) {
            tstProperty.setValue(true);
            tstProperty.setExtra(tsAttack.second);
            SbmLogger.logInfo("Cert detected  - Captive");
            logProperty(tstProperty);
            attackType = MitmAttackType.CAPTIVE;
        }
        if (tdsAttack != null && tdsAttack.first == MitmAttackType.PROTOCOL_DOWNGRADE) {
            tdProperty.setValue(true);
            SbmLogger.logWarning("Has Toni Stark!!!");
            logProperty(tdProperty);
            attackType = MitmAttackType.PROTOCOL_DOWNGRADE;
        }

        properties.add(mrProperty);
        properties.add(tsProperty);
        properties.add(tsInvalidProperty);
        properties.add(tstProperty);
        properties.add(tdProperty);
        localServer.logEvent("MITM_DETECTION", attackType.name());
    }

    private void logProperty(DeviceProperty prop) {
        SbmLogger.logVerbose(prop, ", extra:", prop.getExtra());
    }
}
