/*
 * Loads the native library once and pushes the SDK's settings into native code: the log directory,
 * a data path ending in "lite", trusted CAs, the customer ID, and the cloud-infra and
 * reputation-server values. It then offers file and URL reputation lookups that forward to
 * URLFInfo natives. A lookup that is given a Policy first stores it through the static
 * Policy.setPolicy.
 */
package com.velrino.urlrsdk;

import android.content.Context;

import com.velrino.urlrsdk.manager.URLFInfo;
import com.velrino.urlrsdk.model.Policy;
import com.velrino.urlrsdk.utils.UrlLog;
import com.velrino.vpnsdk.dns.DnsResponder;
import com.velrino.vpnsdk.log.LogController;
import com.velrino.vpnsdk.utils.Utils;

import java.io.File;

/**
 * Natives for lite
 */

public class UrlReputationNative {

    /**
     * Set only after every setup step has succeeded, so a failure leaves it false and the next
     * call retries the whole sequence.
     */
    private static volatile boolean loaded = false;

    public static boolean initialize()
    {
        try {
            if (loaded)
                return true;

            // Must run before any of the native setters below, or they fail to link.
            System.loadLibrary("urlr-lib");

            final Context ctx = UrlReputationSdk.getContext();

            LogController.setLogDir(UrlReputationSdk.getLogDir(ctx));

            // For example, a data path of "/data/app" becomes "/data/app/lite".
            String dataPath = UrlReputationSdk.getDataPath() + File.separator + "lite";

            DnsResponder.setDataPath(dataPath);
            DnsResponder.setTrustedCAs(ctx.getAssets(),
                    dataPath,
                    "5fade4838e2a365cdd6f1a62b6c9b8881c0079225c5e72d8805226f28f8bd314",
                    new String[0]);
            DnsResponder.setCustomerID(UrlReputationSdk.getCustomerID());

            // A null getter result is replaced with "", so native code always receives non-null
            // strings.
            URLFInfo.setCloudInfraInfo(
                    UrlReputationSdk.get_tenant_cloudinfra() == null ? "" :UrlReputationSdk.get_tenant_cloudinfra(),
                    UrlReputationSdk.get_sbm_tenant_id() == null ? "" : UrlReputationSdk.get_sbm_tenant_id(),
                    UrlReputationSdk.get_sbm_tenant_name() == null ? "" : UrlReputationSdk.get_sbm_tenant_name(),
                    UrlReputationSdk.get_sbm_device_id() == null ? "" : UrlReputationSdk.get_sbm_device_id()
            );

            URLFInfo.setReputationServer(
                    UrlReputationSdk.getProductKey() == null ? "" : UrlReputationSdk.getProductKey(),
                    UrlReputationSdk.getReputationTokenServer() == null ? "" : UrlReputationSdk.getReputationTokenServer(),
                    UrlReputationSdk.getURLReputationServer() == null ? "" : UrlReputationSdk.getURLReputationServer(),
                    UrlReputationSdk.getFileReputationServer() == null ? "" : UrlReputationSdk.getFileReputationServer()
            );

            loaded = true;
        } catch (Throwable e) {
            // Catching Throwable also covers UnsatisfiedLinkError from loadLibrary; the method
            // then returns false.
            UrlLog.logError("UrlrLite", "loadNative:"+e.toString());
        }

        return loaded;
    }

    public static String getFileReputation(String shortHash, String extension){
        return URLFInfo.getFileReputationInfo(shortHash, extension);
    }

    public static String getUrlReputation(String url, Policy policy) {
        // A null policy skips the update, so the lookup runs with whatever policy was stored
        // before.
        if (policy != null) {
            Policy.setPolicy(Utils.toStringArray(policy.getWhitelist()), Utils.toStringArray(policy.getBlacklist()), Utils.toStringArray(policy.getBlockedCategories()), policy.getAction(), policy.getRiskThreshold(), policy.getThreatThreshold(), policy.getOptions(), policy.getPriority());
        }
        return URLFInfo.getReputationInfo(url);
    }
}
