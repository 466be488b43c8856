package com.velrino.vpnsdk.dns;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.VpnSdkManager;
import com.velrino.vpnsdk.model.OpenVpnConfiguration;
import com.velrino.vpnsdk.model.OvpnParameters;
import com.velrino.vpnsdk.model.TunnelType;
import com.velrino.vpnsdk.model.VpnStatus;
import com.velrino.vpnsdk.utils.ThreadUtils;

import org.json.JSONObject;

/**
 * Handles the CGC intents of the VPN process: SET_CGC turns the OvpnParameters extra into an
 * OpenVPN profile, START_CGC adds it as an OPENVPN tunnel (suspended while the settings'
 * internal servers are reachable), STOP_CGC removes it, STATUS_CGC reports its state and
 * UPDATE_SETTINGS_CGC replaces the settings. Each result is broadcast as ACTION_CGC_RESULT.
 */
public final class CgcHandler {
    private static final String TAG = "CgcHandler";
    private static final String EXTRA_PARAMETERS = "extra_parameters";
    private static final String EXTRA_SETTINGS = "extra_Settings";
    private static final String EXTRA_OPERATION = "extra_OPERATION";
    private static final String EXTRA_SUCCESS = "extra_SUCCESS";
    private static final String EXTRA_CODE = "extra_CODE";
    private static final String INTERNAL_SERVERS = "internalServers";
    private static final int CGC_TUNNEL_PRIORITY = 1;

    public enum CgcResult {
        HANDLED,
        HANDLED_NOT_STICKY,
        NOT_HANDLED,
        ERROR
    }

    public enum CgcOperation {
        SETUP,
        START,
        STOP,
        STATUS,
        UPDATE_SETTINGS
    }

    public enum CgcErrorCode {
        ERROR_NOT_CONFIGURED,
        ERROR_NOT_STARTED
    }

    private static String profile;
    private static String settings;
    private static int tunnelId = -1;
    private static CgcLaManager laManager;

    private CgcHandler() {
    }

    public static CgcResult handleAction(Intent intent, String action, Context context, VpnSdkManager vpn) {
        if (TrafficInterceptorManager.getACTION_SET_CGC(context).equals(action)) {
            OvpnParameters parameters = intent.getParcelableExtra(EXTRA_PARAMETERS);
            ThreadUtils.runAsync(() -> setup(context, parameters));
            return CgcResult.HANDLED_NOT_STICKY;
        }
        if (TrafficInterceptorManager.getACTION_UPDATE_SETTINGS(context).equals(action)) {
            String newSettings = intent.getStringExtra(EXTRA_SETTINGS);
            ThreadUtils.runAsync(() -> updateSettings(context, vpn, newSettings));
            return CgcResult.HANDLED_NOT_STICKY;
        }
        boolean start = TrafficInterceptorManager.getACTION_START_CGC(context).equals(action);
        boolean stop = TrafficInterceptorManager.getACTION_STOP_CGC(context).equals(action);
        boolean status = TrafficInterceptorManager.getACTION_STATUS_CGC(context).equals(action);
        if (!start && !stop && !status) {
            return CgcResult.NOT_HANDLED;
        }
        if (vpn == null) {
            return CgcResult.ERROR;
        }
        if (start) {
            ThreadUtils.runAsync(() -> start(context, vpn));
        } else if (stop) {
            ThreadUtils.runAsync(() -> stop(context, vpn));
        } else {
            ThreadUtils.runAsync(() -> status(context, vpn));
        }
        return CgcResult.HANDLED;
    }

    /** A new VPN process holds no CGC tunnel, whatever an earlier process had. */
    public static synchronized void checkExistingConfig(Context context) {
        tunnelId = -1;
        laManager = null;
        UrlReputationSdk.LogD(TAG, "checkExistingConfig: configured=" + (profile != null));
    }

    private static synchronized void setup(Context context, OvpnParameters parameters) {
        boolean ok = parameters != null && !TextUtils.isEmpty(parameters.server);
        if (ok) {
            profile = toProfile(parameters);
            settings = parameters.settings;
        }
        broadcast(context, CgcOperation.SETUP, ok, null);
    }

    private static String toProfile(OvpnParameters p) {
        StringBuilder sb = new StringBuilder();
        sb.append("client\ndev tun\nnobind\npersist-key\n");
        sb.append("remote ").append(p.server).append(' ').append(p.port).append('\n');
        appendBlock(sb, "ca", p.ca);
        appendBlock(sb, "cert", p.cert);
        appendBlock(sb, "key", p.key);
        appendBlock(sb, "tls-crypt", p.tls);
        return sb.toString();
    }

    private static void appendBlock(StringBuilder sb, String tag, String pem) {
        if (!TextUtils.isEmpty(pem)) {
            sb.append('<').append(tag).append(">\n").append(pem.trim()).append("\n</").append(tag).append(">\n");
        }
    }

    private static synchronized void start(Context context, VpnSdkManager vpn) {
        boolean ok = false;
        if (profile != null) {
            try {
                if (tunnelId == -1) {
                    tunnelId = vpn.addTunnel(TunnelType.OPENVPN, CGC_TUNNEL_PRIORITY, "CGC", new OpenVpnConfiguration(profile));
                }
                ok = tunnelId != -1;
                if (ok) {
                    watchInternalServers(vpn);
                }
            } catch (Throwable t) {
                UrlReputationSdk.LogE(TAG, "start: " + t);
                if (tunnelId != -1) {
                    vpn.removeTunnel(tunnelId);
                }
                tunnelId = -1;
                ok = false;
            }
        }
        broadcast(context, CgcOperation.START, ok, null);
    }

    private static void watchInternalServers(VpnSdkManager vpn) throws Exception {
        if (laManager != null) {
            vpn.removeDnsChangeListener(laManager);
            laManager = null;
        }
        if (!TextUtils.isEmpty(settings)) {
            JSONObject json = new JSONObject(settings);
            if (json.has(INTERNAL_SERVERS)) {
                laManager = new CgcLaManager(vpn, json, tunnelId);
                vpn.addDnsChangeListener(laManager);
            }
        }
    }

    private static synchronized void stop(Context context, VpnSdkManager vpn) {
        boolean ok = tunnelId != -1;
        if (ok) {
            if (laManager != null) {
                vpn.removeDnsChangeListener(laManager);
                laManager = null;
            }
            vpn.removeTunnel(tunnelId);
            tunnelId = -1;
        }
        broadcast(context, CgcOperation.STOP, ok, ok ? null : CgcErrorCode.ERROR_NOT_STARTED.name());
    }

    private static synchronized void status(Context context, VpnSdkManager vpn) {
        String code;
        if (tunnelId == -1) {
            code = CgcErrorCode.ERROR_NOT_STARTED.name();
        } else {
            VpnStatus status = vpn.getTunnelStatus(tunnelId);
            code = status == null ? CgcErrorCode.ERROR_NOT_STARTED.name() : status.getStatus().name();
        }
        broadcast(context, CgcOperation.STATUS, tunnelId != -1, code);
    }

    private static synchronized void updateSettings(Context context, VpnSdkManager vpn, String newSettings) {
        boolean ok = true;
        settings = newSettings;
        if (tunnelId != -1 && vpn != null) {
            try {
                watchInternalServers(vpn);
            } catch (Throwable t) {
                UrlReputationSdk.LogE(TAG, "updateSettings: " + t);
                ok = false;
            }
        }
        broadcast(context, CgcOperation.UPDATE_SETTINGS, ok, null);
    }

    private static void broadcast(Context context, CgcOperation operation, boolean success, String code) {
        Intent intent = new Intent(UrlReputationSdk.getACTION_CGC_RESULT(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation.name());
        intent.putExtra(EXTRA_SUCCESS, success);
        if (code != null) {
            intent.putExtra(EXTRA_CODE, code);
        }
        context.sendBroadcast(intent);
    }
}
