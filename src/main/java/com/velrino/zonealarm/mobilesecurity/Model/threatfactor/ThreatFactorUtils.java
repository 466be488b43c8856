package com.velrino.zonealarm.mobilesecurity.Model.threatfactor;

import android.content.Context;

import com.gallarix.sdk.details.SBMFinding;
import com.gallarix.sdk.details.SBMRisk;
import com.gallarix.sdk.details.SBMRiskType;

import java.util.ArrayList;
import java.util.List;

import alerts.AppHelper;
import alerts.NetworkNameProvider;
import alerts.PermissionHelper;
import app.scan.NetworkCheckResult;
import app.stats.ThreatRecord;
import app.threat3.SdkService;

/**
 * Reads the threat factors of the SDK's active risks: the malicious apps, and the state of the
 * current network.
 */
public class ThreatFactorUtils {

    private final Context context;
    private final SdkService sdkService;
    private final AppHelper appHelper;
    private final NetworkNameProvider networkNameProvider;
    private final PermissionHelper permissionHelper;

    public ThreatFactorUtils(Context context, SdkService sdkService, AppHelper appHelper,
                             NetworkNameProvider networkNameProvider, PermissionHelper permissionHelper) {
        this.context = context;
        this.sdkService = sdkService;
        this.appHelper = appHelper;
        this.networkNameProvider = networkNameProvider;
        this.permissionHelper = permissionHelper;
    }

    /**
     * All threat factors of the findings, in order.
     */
    public static List<String> getThreatFactorList(List<SBMFinding> findings) {
        List<String> result = new ArrayList<>();
        if (findings != null) {
            for (SBMFinding finding : findings) {
                if (finding.threatFactors != null) {
                    result.addAll(finding.threatFactors);
                }
            }
        }
        return result;
    }

    /**
     * One record per app risk: the app id as path, the package name, and its threat factors.
     */
    public List<ThreatRecord> getThreatApplicationsFromTFDetails() {
        List<ThreatRecord> apps = new ArrayList<>();
        for (SBMRisk risk : sdkService.getRisks("ThreatFactorUtils")) {
            if (risk.metadata != null && risk.metadata.riskType == SBMRiskType.APP && risk.metadata.appMetadata != null) {
                apps.add(ThreatRecord.createBasic(risk.metadata.appMetadata.appId,
                        risk.metadata.appMetadata.packageName, getThreatFactorList(risk.findings)));
            }
        }
        return apps;
    }

    /**
     * The current network's result from the network risks' factors: certificate pinning or an
     * invalid certificate, SSL stripping or a TLS downgrade, ARP poisoning. Null when neither
     * Wi-Fi nor mobile is connected.
     */
    public NetworkCheckResult getThreatNetworkFromTFDetails() {
        boolean pinning = false;
        boolean stripping = false;
        boolean arp = false;
        for (SBMRisk risk : sdkService.getRisks("ThreatFactorUtils")) {
            if (risk.metadata == null || risk.metadata.riskType != SBMRiskType.NETWORK) {
                continue;
            }
            for (String factor : getThreatFactorList(risk.findings)) {
                String f = factor.toUpperCase();
                if (f.contains("PINNING") || f.contains("CERTIFICATE")) {
                    pinning = true;
                } else if (f.contains("STRIPPING") || f.contains("DOWNGRADE")) {
                    stripping = true;
                } else if (f.contains("ARP")) {
                    arp = true;
                }
            }
        }
        return NetworkCheckResult.create(pinning, stripping, arp, context, appHelper, networkNameProvider, permissionHelper);
    }
}
