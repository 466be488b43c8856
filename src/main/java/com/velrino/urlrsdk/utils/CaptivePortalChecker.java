package com.velrino.urlrsdk.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Probes for a captive portal: a plain HTTP request to the system's captive-portal probe URL must
 * answer 204 with no content, anything else means a portal sits in between.
 */
public final class CaptivePortalChecker {
    private static final String TAG = "CaptivePortalChecker";
    private static final String DEFAULT_PROBE_URL = "http://connectivitycheck.gstatic.com/generate_204";
    private static final int TIMEOUT_MS = 10000;

    public enum Result {
        CaptivePortalSuspected,
        NoCaptivePortal,
        ConnectionFailed
    }

    private CaptivePortalChecker() {
    }

    public static Result check() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(probeUrl()).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                return Result.NoCaptivePortal;
            }
            UrlReputationSdk.LogD(TAG, "check: probe answered " + code);
            return Result.CaptivePortalSuspected;
        } catch (Throwable e) {
            UrlReputationSdk.LogD(TAG, "check: " + e);
            return Result.ConnectionFailed;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String probeUrl() {
        String url = null;
        try {
            url = Settings.Global.getString(UrlReputationSdk.getContext().getContentResolver(), "captive_portal_http_url");
        } catch (Throwable ignored) {
        }
        return TextUtils.isEmpty(url) ? DEFAULT_PROBE_URL : url;
    }
}
