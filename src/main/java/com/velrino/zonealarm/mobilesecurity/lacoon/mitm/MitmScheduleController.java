/*
 * Connects the periodic network check to a ContextListener lifecycle and produces a network
 * section for log reports. onStart cancels any pending scan and schedules a new one for the
 * current connectivity mode. onStop cancels an alarm and clears WifiMitmManager's pending entry.
 * startScan sends a CHECKMITM intent with a caller-chosen state straight to MitmIntentService, and
 * buildNetworkReport reads the last stored NetworkCheckResult.
 */
package com.velrino.zonealarm.mobilesecurity.lacoon.mitm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import alerts.AppHelper;

import app.callback.ContextListener;
import app.captive.CaptivePortalChecker;
import app.logging.FileLogger;
import app.logging.LogReport;
import app.scan.NetworkCheckResult;

import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;

public final class MitmScheduleController implements ContextListener {
    private final Context context;
    private final WifiMitmManager wifiMitmManager;
    private final AlarmManager alarmManager;
    private final AppHelper appUtils;
    private final CaptivePortalChecker networkUtils;

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        new Companion();
    }

    public MitmScheduleController(Context context, WifiMitmManager wifiMitmManager, AlarmManager alarmManager, AppHelper appUtils, CaptivePortalChecker networkUtils) {
        this.context = context;
        this.wifiMitmManager = wifiMitmManager;
        this.alarmManager = alarmManager;
        this.appUtils = appUtils;
        this.networkUtils = networkUtils;
    }

    @Override
    public void onStart(Context c) {
        // Canceling first empties the scheduler's single entry, without which scheduleScan would
        // be ignored while an earlier request is still recorded.
        this.wifiMitmManager.cancelScheduledScan();
        this.wifiMitmManager.scheduleScan(MitmIntentService.getConnectivityMode(this.networkUtils));
    }

    @Override
    public void onStop(Context c) {
        Intent mitmIntent = new Intent(c, MitmIntentService.class);
        mitmIntent.setAction("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.CHECKMITM");
        PendingIntent mitmPendingIntent = PendingIntent.getBroadcast(c, 0, mitmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        this.alarmManager.cancel(mitmPendingIntent);
        // Clearing the scheduler entry lets a later onStart set a new alarm.
        this.wifiMitmManager.cancelScheduledScan();
    }

    public LogReport buildNetworkReport() {
        NetworkCheckResult result = NetworkCheckResult.getInstance(this.context, this.appUtils);
        LogReport report = new LogReport(LogSection.NETWORK).setTitle("Network Threats");
        // With no stored result, the report carries only this dump text and no threat fields.
        if (result == null) {
            return report.addDump("There were a problem with the network detection - not network result at the moment");
        }
        // The four fields come from the stored result's status flags.
        return report.addField("Attacked", result.getStatus().isAttacked()).addField("CertificatePinning", result.getStatus().isCertificatePinning()).addField("SslStripping", result.getStatus().isSslStripping()).addField("ArpPoison", result.getStatus().isArpPoison());
    }

    public final void startScan(int state) {
        Intent intent = new Intent(this.context, MitmIntentService.class);
        intent.setAction("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.CHECKMITM");
        // The caller chooses the state; 1 takes MitmIntentService's foreground path, which skips
        // rescheduling and the background-scan setting.
        intent.putExtra("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.extra.STATE", state);
        // The service is started only when AppHelper.isInstallAllowed is true; otherwise nothing
        // runs, and the refusal is logged as non-fatal and to file.
        if (AppHelper.isInstallAllowed()) {
            this.context.startService(intent);
            return;
        }
        AppHelper.logNonFatal("Can't start Mitm's service - not safe");
        FileLogger.info("Can't start Mitm's service - not safe");
    }
}
