/*
 * Turns a device-configuration JSON text into a DeviceConfiguration of lists, thresholds, keys and
 * page strings, can compare two such results, and can log the raw JSON. parseDeviceConfiguration
 * builds a fresh object and fills it through small typed readers. Each reader looks up a
 * ConfigKey's JSON name and falls back to a default, logging instead of throwing, when a value is
 * missing or of the wrong type. List fields are filled by appending distinct, meaningful entries,
 * so several keys can feed the same list. isSameConfiguration tells a caller whether a newly
 * parsed configuration differs from another one, and dumpDeviceConfiguration works on the raw text
 * alone.
 */
package com.velrino.urlrsdk.model;

import android.text.TextUtils;
import android.util.Base64;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolicyParser {

    /**
     * Plain holder filled by parseDeviceConfiguration. List fields are final and only ever filled
     * in place. Scalar fields start at -1, false or null, and the parser then sets each one, using
     * its own default when the key is unusable.
     */
    public static class DeviceConfiguration {

        // =====================================================================================
        // !!!   IMPORTANT NOTE:                                                           !!!
        // !!!   If any fields are added here, they must be added to the equality check in !!!
        // !!!   isSameConfiguration                                                       !!!
        // !!!   Please keep the fields in the same order to avoid mistakes                !!!
        // =====================================================================================
        public final ArrayList<String> appExceptions = new ArrayList<>();
        /**
         * Collects entries from the four subnet keys, plus the private ranges from Utils unless
         * inspect_private_subnets is true.
         */
        public final ArrayList<String> subnetExceptions = new ArrayList<>();
        public final ArrayList<String> autoSuspendPackages = new ArrayList<>();

        /**
         * -1 is what remains when the policy has no usable integer for the key, and the same holds
         * for zpBlockThresholdRisk.
         */
        public int blockDownloadRiskLevelThreshold = -1;
        public int zpBlockThresholdRisk = -1;
        /**
         * Null when the key is absent, not a JSON string, empty, or the text "null" in any casing.
         */
        public String zpCloudClientId = null;
        public String zpCloudClientAccessKey = null;
        public String zpReputationClientKey = null;

        public boolean forceSafeSearch = false;
        public boolean blockInappropriateLanguage = false;

        public final ArrayList<String> inappropriateLanguageWords = new ArrayList<>();
        /**
         * Category ids are kept as distinct Integers in policy order.
         */
        public final ArrayList<Integer> sslBypassCategoryIds = new ArrayList<>();
        public final ArrayList<Integer> sslExclusiveInspectionCategoryIds = new ArrayList<>();
        /**
         * Holds domain entries first, then subnet entries that are not already present.
         */
        public final ArrayList<String> sslBypassDomains = new ArrayList<>();

        /**
         * Holds onp_safe_dns as JSON text, whether the policy gave an object or a string.
         */
        public String safeDnsConfig = null;
        /**
         * Holds onp_phishing_demo_url as given, or the array's JSON text when the policy gives an
         * array.
         */
        public String phishingDemoUrl = null;

        public final ArrayList<String> whiteListLocations = new ArrayList<>();
        public final ArrayList<String> blackListLocations = new ArrayList<>();
        public final ArrayList<String> conditionalAccess = new ArrayList<>();

        public final ArrayList<String> downloadPreventionWhiteList = new ArrayList<>();
        public final ArrayList<String> downloadPreventionBlackList = new ArrayList<>();

        /**
         * Each custom page holds the policy's Base64 text still encoded, because the parser only
         * checks that it decodes.
         */
        public String customGeneralPage = null;
        public String customBadSslPage = null;
        public String customDownloadPage = null;
        public String customZpPage = null;

        /**
         * After parsing these are never null, because the parser substitutes the fixed addresses
         * from parseDeviceConfiguration for any unusable value.
         */
        public String dnsPlainFallbackIpv4 = null;
        public String dnsPlainFallbackIpv6 = null;

        /**
         * Order-insensitive comparison: sizes must match and each list must contain all of the
         * other's elements. So [a, b] and [b, a] match, while [a] and [a, b] fail the size check.
         * Elements are compared with equals, which works for both the String and the Integer
         * lists.
         */
        private static boolean listsEqual(List<?> a, List<?> b) {
            if(a.size() != b.size()) {
                return false;
            }
            if (!a.containsAll(b)) {
                return false;
            }

            return b.containsAll(a);
        }

        /**
         * Null-aware equality: two nulls are equal, and null never equals a string. Otherwise
         * String.equals decides, so "A" and "a" differ.
         */
        private static boolean stringsEqual(String a, String b) {
            if (a != null) {
                if (b != null) {
                    return a.equals(b);
                }
                return false;
            } else {
                return (b == null);
            }
        }

        /**
         * Returns true only when every field matches o, and a null o is never the same. The cheap
         * primitive and string checks run first, so most differences exit before any list scan.
         * Lists are compared ignoring order, so a policy that only reorders entries counts as the
         * same configuration.
         */
        public boolean isSameConfiguration(DeviceConfiguration o) {
            if (null == o) {
                return false;
            }

            // quick compare
            if (blockDownloadRiskLevelThreshold != o.blockDownloadRiskLevelThreshold) {
                return false;
            }
            if (zpBlockThresholdRisk != o.zpBlockThresholdRisk) {
                return false;
            }
            if (forceSafeSearch != o.forceSafeSearch) {
                return false;
            }
            if (blockInappropriateLanguage != o.blockInappropriateLanguage) {
                return false;
            }
            if(!stringsEqual(zpCloudClientId, o.zpCloudClientId)) {
                return false;
            }
            if(!stringsEqual(zpCloudClientAccessKey, o.zpCloudClientAccessKey)) {
                return false;
            }
            if(!stringsEqual(zpReputationClientKey, o.zpReputationClientKey)) {
                return false;
            }
            if(!stringsEqual(customGeneralPage, o.customGeneralPage)) {
                return false;
            }
            if(!stringsEqual(customBadSslPage, o.customBadSslPage)) {
                return false;
            }
            if(!stringsEqual(customDownloadPage, o.customDownloadPage)) {
                return false;
            }
            if(!stringsEqual(customZpPage, o.customZpPage)) {
                return false;
            }


            // compare the lists

            if (!listsEqual(inappropriateLanguageWords, o.inappropriateLanguageWords))
                return false;
            if (!listsEqual(sslBypassCategoryIds, o.sslBypassCategoryIds))
                return false;
            if (!listsEqual(sslExclusiveInspectionCategoryIds, o.sslExclusiveInspectionCategoryIds))
                return false;
            if (!listsEqual(sslBypassDomains, o.sslBypassDomains))
                return false;
            if (!listsEqual(appExceptions, o.appExceptions))
                return false;
            if (!listsEqual(subnetExceptions, o.subnetExceptions))
                return false;
            if (!listsEqual(autoSuspendPackages, o.autoSuspendPackages))
                return false;


            if(!stringsEqual(safeDnsConfig, o.safeDnsConfig)) {
                return false;
            }
            if(!stringsEqual(phishingDemoUrl, o.phishingDemoUrl)) {
                return false;
            }

            if (!listsEqual(whiteListLocations, o.whiteListLocations))
                return false;
            if (!listsEqual(blackListLocations, o.blackListLocations))
                return false;
            if (!listsEqual(conditionalAccess, o.conditionalAccess))
                return false;
            if (!listsEqual(downloadPreventionWhiteList, o.downloadPreventionWhiteList))
                return false;
            if (!listsEqual(downloadPreventionBlackList, o.downloadPreventionBlackList))
                return false;

            if(!stringsEqual(dnsPlainFallbackIpv4, o.dnsPlainFallbackIpv4)) {
                return false;
            }
            if(!stringsEqual(dnsPlainFallbackIpv6, o.dnsPlainFallbackIpv6)) {
                return false;
            }

            return true;
        }

        /**
         * True only when all four pages are non-null and non-empty. The parser stores null for any
         * page that is missing, blank, "null" or not valid Base64, so one bad page makes this
         * false.
         */
        public boolean hasAllCustomPages() {
            return !(TextUtils.isEmpty(customGeneralPage)
                    || TextUtils.isEmpty(customBadSslPage)
                    || TextUtils.isEmpty(customDownloadPage)
                    || TextUtils.isEmpty(customZpPage));
        }

    }

    /**
     * Maps each policy setting to its JSON key name. Lookups use the JSON name, never the constant
     * name; for example, download_threat_cloud_scan reads "onp_download_protection". onp_safe_dns
     * and onp_phishing_demo_url are read by literal strings and are not listed here.
     */
    private enum ConfigKey {
        // BASICS
        custom_general_page("onp_custom_general_page"), // must-have
        custom_bad_ssl_page("onp_custom_bad_ssl_page"), // must-have
        custom_download_page("onp_custom_download_page"), // must-have
        custom_zp_page("onp_custom_zp_page"), // must-have

        // ANDROID
        android_exceptions_apps("onp_android_exceptions_apps"),
        android_whitelisted_applications("onp_android_whitelisted_applications"),

        android_exceptions_subnets_hidden("onp_android_exceptions_subnets_hidden"),
        android_exceptions_subnets_hidden_ipv6("onp_android_exceptions_subnets_hidden_ipv6"),

        android_exceptions_subnets_customer("onp_android_exceptions_subnets_customer"),
        android_exceptions_subnets_customer_ipv6("onp_android_exceptions_subnets_customer_ipv6"),

        inspect_private_subnets("onp_inspect_private_subnets"),

        auto_suspend_packages_android("onp_auto_suspend_packages_android"),

        // CONFIDENTIAL
        block_download_risk_level_threshould("onp_block_download_risk_level_threshould"),
        zp_block_threshold_risk("onp_zp_block_threshold_risk"),

        zp_cloud_client_id("onp_zp_cloud_client_id"),
        zp_cloud_client_access_key("onp_zp_cloud_client_access_key"),
        zp_reputation_client_key("onp_zp_reputation_client_key"),

        force_safe_search("onp_force_safe_search"),
        block_inappropriate_language("onp_block_inappropriate_language"),
        block_inappropriate_language_words("onp_block_inappropriate_language_words"),
        ssl_inspection_bypass_categories_ids("onp_ssl_inspection_bypass_categories_ids"),
        ssl_inspection_exclusive_inspection_categories_ids("onp_ssl_inspection_exclusive_inspection_categories_ids"),
        ssl_inspection_bypass_domains("onp_ssl_inspection_bypass_domains"),
        ssl_inspection_bypass_subnets("onp_ssl_inspection_bypass_subnets"),

        white_list_locations("onp_white_list_locations"),
        black_list_locations("onp_black_list_locations"),
        conditional_access("onp_conditional_access"),

        download_prevention_white_list_locations("onp_download_prevention_white_list_locations"),
        download_prevention_black_list_locations("onp_download_prevention_black_list_locations"),
        download_threat_cloud_scan("onp_download_protection"),

        dns_plain_fallback_ipv4("onp_dns_plain_fallback_ipv4"),
        dns_plain_fallback_ipv6("onp_dns_plain_fallback_ipv6");

        ConfigKey(String jsonKey) {
            mJsonKeyName = jsonKey;
        }

        public String jsonKeyName() {
            return mJsonKeyName;
        }

        private final String mJsonKeyName;

        /**
         * Linear, case-insensitive scan of the JSON names only, so "ONP_FORCE_SAFE_SEARCH" is
         * valid while "force_safe_search" is not.
         */
        public static boolean isValidKey(String keyToQuery) {
            ConfigKey[] values = ConfigKey.values();
            for (ConfigKey value : values) {
                if (value.mJsonKeyName.equalsIgnoreCase(keyToQuery))
                    return true;
            }
            return false;
        }
    }

    /**
     * Returns the default when the key is absent. A present value that getBoolean rejects throws,
     * is logged as a warning and also yields the default, so one malformed field never aborts
     * parsing.
     */
    private static boolean getJsonBool(JSONObject jsonObj, ConfigKey key, boolean defaultValue) {
        try {
            if( jsonObj.has(key.jsonKeyName()) ) {
                return jsonObj.getBoolean(key.jsonKeyName());
            }
        } catch( Throwable ex ) {
            UrlReputationSdk.LogW(TAG,"getJsonBool(" + key.jsonKeyName() + "): " + ex.toString());
        }

        return defaultValue;
    }

    /**
     * Follows the same pattern as getJsonBool but uses getInt, so a value that cannot be read as
     * an int logs a warning and gives the default.
     */
    private static int getJsonInt(JSONObject jsonObj, ConfigKey key, int defaultValue) {
        try {
            if( jsonObj.has(key.jsonKeyName()) ) {
                return jsonObj.getInt(key.jsonKeyName());
            }
        } catch( Throwable ex ) {
            UrlReputationSdk.LogW(TAG,"getJsonInt(" + key.jsonKeyName() + "): " + ex.toString());
        }

        return defaultValue;
    }

    /**
     * Accepts only a real JSON string. Numbers, booleans, arrays, objects and JSON null return the
     * default without logging. An empty string or any casing of "null" also falls back, so "NULL"
     * gives the default.
     */
    private static String getJsonString(JSONObject jsonObj, ConfigKey key, String defaultValue) {
        try {
            if( jsonObj.has(key.jsonKeyName()) ) {
                final Object val = jsonObj.get(key.jsonKeyName());
                if( !(val instanceof String) ) {
                    return defaultValue;
                }

                String strEntry = (String) val;
                if( isMeaningfulString(strEntry) ) {
                    return strEntry;
                }
            }
        } catch( Throwable ex ) {
            UrlReputationSdk.LogW(TAG,"getJsonString(" + key.jsonKeyName() + "): " + ex.toString());
        }

        return defaultValue;
    }

    /**
     * Decodes only to validate: on success it returns the encoded text unchanged, not the decoded
     * bytes. Text that Base64.decode rejects returns the default after two warnings. A null or
     * empty result skips the check and is returned as is.
     */
    private static String getJsonStringBase64(JSONObject jsonObj, ConfigKey key, String defaultValue) {
        String res = getJsonString(jsonObj, key, defaultValue);
        if( !TextUtils.isEmpty(res) ) {
            byte[] data = null;
            try {
                data = Base64.decode(res, Base64.DEFAULT);
            } catch (Throwable ex) {
                UrlReputationSdk.LogW(TAG, "getJsonStringBase64(" + key.jsonKeyName() + ", string len " + res.length() + "): " + ex.toString());
                UrlReputationSdk.LogW(TAG, "getJsonStringBase64 " + res);
            }

            if( null == data ) {
                return defaultValue;
            }
        }

        return res;
    }

    /**
     * Keeps entries exactly as they appear in the array.
     */
    private static void addStringArrayFromJson(JSONObject jsonObj, ConfigKey key, List<String> existingList) {
        addStringArrayFromJsonWithUnescape(jsonObj, key, existingList, false);
    }

    /**
     * Appends each element not already in intList, so duplicates within the array or across calls
     * are kept once. An element that getInt can't convert throws out of the loop: earlier elements
     * stay, later ones are dropped, and a warning is logged. A value that is not an array adds
     * nothing.
     */
    private static void addIntArrayFromJson(JSONObject jsonObj, ConfigKey key, List<Integer> intList) {
        try {
            if(jsonObj.has(key.jsonKeyName()) ) {
                JSONArray elements = jsonObj.getJSONArray(key.jsonKeyName());
                final int len = elements.length();
                for( int idx=0; idx<len; ++idx ) {
                    Integer curr = elements.getInt(idx);
                    if( !intList.contains(curr) ) {
                        intList.add(curr);
                    }
                }
            }
        } catch(Throwable ex) {
            UrlReputationSdk.LogW(TAG,"addJsonArrayToIntList(" + key + "): " + ex.toString());
        }
    }

    private static void addStringArrayFromJsonWithUnescape(JSONObject jsonObj, ConfigKey key, List<String> existingList, boolean unescapeSlashes) {
        try {
            if(jsonObj.has(key.jsonKeyName()) ) {
                JSONArray elements = jsonObj.getJSONArray(key.jsonKeyName());
                final int len = elements.length();
                for( int idx=0; idx<len; ++idx ) {
                    String curr = null;
                    if( unescapeSlashes ) {
                        curr = elements.optString(idx).replace("\\/", "/");
                    } else {
                        curr = elements.optString(idx);
                    }

                    if( isMeaningfulString(curr) && !existingList.contains(curr) ) {
                        existingList.add(curr);
                    }
                }
            }
        } catch(Throwable ex) {
            UrlReputationSdk.LogW(TAG,"addJsonArrayToList(" + key.jsonKeyName() + "): " + ex.toString());
        }
    }

    /**
     * Rejects null, empty and any casing of "null", so "Null" and "" are rejected while " "
     * passes.
     */
    private static boolean isMeaningfulString(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (str.equalsIgnoreCase("null")) {
            return false;
        }

        return true;
    }

    /**
     * Both app keys feed appExceptions and all four subnet keys feed subnetExceptions, with
     * duplicates dropped. The private-network step has to run after the subnet keys are merged,
     * because removal only deletes entries already in the list. It also only matches exact
     * strings, so an entry written differently from Utils' strings stays.
     */
    private static void parseAndroidConfiguration(DeviceConfiguration deviceConfig, JSONObject jsonObj) {
        // ANDROID FIELDS
        addStringArrayFromJson(jsonObj, ConfigKey.android_exceptions_apps, deviceConfig.appExceptions);
        addStringArrayFromJson(jsonObj, ConfigKey.android_whitelisted_applications, deviceConfig.appExceptions);

        addStringArrayFromJsonWithUnescape(jsonObj, ConfigKey.android_exceptions_subnets_hidden, deviceConfig.subnetExceptions, true);
        addStringArrayFromJsonWithUnescape(jsonObj, ConfigKey.android_exceptions_subnets_hidden_ipv6, deviceConfig.subnetExceptions, true);
        addStringArrayFromJsonWithUnescape(jsonObj, ConfigKey.android_exceptions_subnets_customer, deviceConfig.subnetExceptions, true);
        addStringArrayFromJsonWithUnescape(jsonObj, ConfigKey.android_exceptions_subnets_customer_ipv6, deviceConfig.subnetExceptions, true);

        // True from inspect_private_subnets takes the private ranges out of subnetExceptions. An
        // absent or unreadable value counts as false.
        boolean removePrivateNetworks = getJsonBool(jsonObj, ConfigKey.inspect_private_subnets, false);
        if( removePrivateNetworks ) {
            UrlReputationSdk.LogD(TAG,"parseDeviceConfiguration: remove private networks");
            for( String netStr : Utils.PRIVATE_NETWORKS_IPV4 ) {
                deviceConfig.subnetExceptions.remove(netStr);
            }
            for( String netStr : Utils.PRIVATE_NETWORKS_IPV6 ) {
                deviceConfig.subnetExceptions.remove(netStr);
            }
        } else {
            UrlReputationSdk.LogD(TAG,"parseDeviceConfiguration: add private networks");
            // private networks are excepted unless the policy asks to inspect them
            for( String netStr : Utils.PRIVATE_NETWORKS_IPV4 ) {
                if( !deviceConfig.subnetExceptions.contains(netStr) ) {
                    deviceConfig.subnetExceptions.add(netStr);
                }
            }
            for( String netStr : Utils.PRIVATE_NETWORKS_IPV6 ) {
                if( !deviceConfig.subnetExceptions.contains(netStr) ) {
                    deviceConfig.subnetExceptions.add(netStr);
                }
            }
        }

        addStringArrayFromJson(jsonObj, ConfigKey.auto_suspend_packages_android, deviceConfig.autoSuspendPackages);
    }

    /**
     * An object is stored as its serialized JSON text and a string is stored as is. Any other type
     * logs an error and leaves safeDnsConfig null. Failures are caught here, so the rest of
     * parsing continues.
     */
    private static void parseSafeDns(DeviceConfiguration deviceConfig, JSONObject jsonObj) {
        if (jsonObj.has("onp_safe_dns")) {
            try {
                Object safeDnsObj = jsonObj.get("onp_safe_dns");
                if (safeDnsObj instanceof JSONObject) {
                    deviceConfig.safeDnsConfig = ((JSONObject) safeDnsObj).toString();
                } else if (safeDnsObj instanceof String) {
                    deviceConfig.safeDnsConfig = (String) safeDnsObj;
                } else {
                    UrlReputationSdk.LogE(TAG, "unexpected value for onp_safe_dns");
                }
            } catch (Throwable ex) {
                UrlReputationSdk.LogE(TAG, "parseSafeDns: " + ex.toString());
            }
        }
    }

    /**
     * Works like parseSafeDns, except that here an array, not an object, is serialized to text.
     */
    private static void parseUrlReputation(DeviceConfiguration deviceConfig, JSONObject jsonObj) {
        if (jsonObj.has("onp_phishing_demo_url")) {
            try {
                Object safeDnsObj = jsonObj.get("onp_phishing_demo_url");
                if (safeDnsObj instanceof JSONArray) {
                    JSONArray conf = (JSONArray) safeDnsObj;
                    deviceConfig.phishingDemoUrl = conf.toString();
                } else if (safeDnsObj instanceof String) {
                    deviceConfig.phishingDemoUrl = (String) safeDnsObj;
                } else {
                    UrlReputationSdk.LogE(TAG, "unexpected value for onp_phishing_demo_url");
                }
            } catch (Throwable ex) {
                UrlReputationSdk.LogE(TAG, "parseDCUrlReputation: " + ex.toString());
            }
        }
    }

    /**
     * Returns null when the text cannot be parsed as a JSON object or anything else throws outside
     * the helpers. Otherwise it returns a new DeviceConfiguration, because each helper catches its
     * own errors and falls back to a default. Unknown keys are ignored. Where several keys share a
     * list, call order decides entry order, which isSameConfiguration ignores.
     */
    public static DeviceConfiguration parseDeviceConfiguration(String deviceConfig) {
        try {
            JSONObject jsonObj = new JSONObject(deviceConfig);
            DeviceConfiguration deviceConf = new DeviceConfiguration();

            // BASICS
            deviceConf.customGeneralPage = getJsonStringBase64(jsonObj, ConfigKey.custom_general_page, null);
            deviceConf.customBadSslPage = getJsonStringBase64(jsonObj, ConfigKey.custom_bad_ssl_page, null);
            deviceConf.customDownloadPage = getJsonStringBase64(jsonObj, ConfigKey.custom_download_page, null);
            deviceConf.customZpPage = getJsonStringBase64(jsonObj, ConfigKey.custom_zp_page, null);

            // CONFIDENTIAL FIELDS
            deviceConf.blockDownloadRiskLevelThreshold = getJsonInt(jsonObj, ConfigKey.block_download_risk_level_threshould, -1);
            boolean fakeDownloadCloudScan = getJsonBool(jsonObj, ConfigKey.download_threat_cloud_scan, false);

            deviceConf.zpBlockThresholdRisk = getJsonInt(jsonObj, ConfigKey.zp_block_threshold_risk, -1);
            deviceConf.zpCloudClientId = getJsonString(jsonObj, ConfigKey.zp_cloud_client_id, null);
            deviceConf.zpCloudClientAccessKey = getJsonString(jsonObj, ConfigKey.zp_cloud_client_access_key, null);
            deviceConf.zpReputationClientKey = getJsonString(jsonObj, ConfigKey.zp_reputation_client_key, null);

            deviceConf.forceSafeSearch = getJsonBool(jsonObj, ConfigKey.force_safe_search, false);
            deviceConf.blockInappropriateLanguage = getJsonBool(jsonObj, ConfigKey.block_inappropriate_language, false);
            addStringArrayFromJson(jsonObj, ConfigKey.block_inappropriate_language_words, deviceConf.inappropriateLanguageWords);

            // ANDROID FIELDS
            parseAndroidConfiguration(deviceConf, jsonObj);

            // Category ids must be JSON integers. A bad element cuts off only that key's list at
            // that point and leaves the other list untouched.
            addIntArrayFromJson(jsonObj, ConfigKey.ssl_inspection_bypass_categories_ids, deviceConf.sslBypassCategoryIds);
            addIntArrayFromJson(jsonObj, ConfigKey.ssl_inspection_exclusive_inspection_categories_ids, deviceConf.sslExclusiveInspectionCategoryIds);

            addStringArrayFromJson(jsonObj, ConfigKey.ssl_inspection_bypass_domains, deviceConf.sslBypassDomains);

            // bypass subnets go into the same list as bypass domains
            addStringArrayFromJson(jsonObj, ConfigKey.ssl_inspection_bypass_subnets, deviceConf.sslBypassDomains);

            addStringArrayFromJson(jsonObj, ConfigKey.white_list_locations, deviceConf.whiteListLocations);
            addStringArrayFromJson(jsonObj, ConfigKey.black_list_locations, deviceConf.blackListLocations);
            addStringArrayFromJson(jsonObj, ConfigKey.conditional_access, deviceConf.conditionalAccess);

            addStringArrayFromJson(jsonObj, ConfigKey.download_prevention_white_list_locations, deviceConf.downloadPreventionWhiteList);
            addStringArrayFromJson(jsonObj, ConfigKey.download_prevention_black_list_locations, deviceConf.downloadPreventionBlackList);

            // dns fallbacks
            deviceConf.dnsPlainFallbackIpv4 = getJsonString(jsonObj, ConfigKey.dns_plain_fallback_ipv4, "8.8.8.8");
            // Unlike the other strings, these fall back to fixed addresses, so a missing, empty or
            // "null" value still yields a usable fallback.
            deviceConf.dnsPlainFallbackIpv6 = getJsonString(jsonObj, ConfigKey.dns_plain_fallback_ipv6, "2001:4860:4860::8888");

            // SAFE DNS
            parseSafeDns(deviceConf, jsonObj);

            // URL-REPUTATION FIELDS
            parseUrlReputation(deviceConf, jsonObj);


            return deviceConf;
        } catch(Throwable ex) {
            UrlReputationSdk.LogE(TAG,"parseDeviceConfiguration: " + ex.toString());
        }

        // Reached only after a logged failure, so callers must handle null.
        return null;
    }

    /**
     * Logs the recognised keys of raw policy text at debug level between two separator lines,
     * without building a DeviceConfiguration. Keys outside ConfigKey, blank strings and empty
     * arrays are skipped. Text that is not a JSON object logs an error and ends the dump.
     */
    public static void dumpDeviceConfiguration(String deviceConfig) {
        UrlReputationSdk.LogD(TAG,"DC -----------------------------------");
        try {
            JSONObject jsonObj = new JSONObject(deviceConfig);
            final Iterator<String> iterKeys = jsonObj.keys();
            while(iterKeys.hasNext()) {
                String key = iterKeys.next();
                if ( !ConfigKey.isValidKey(key) ) {
                    continue;
                }

                Object info = jsonObj.get(key);
                if( null == info ) {
                    continue;
                }

                // keep secret keys out of the log
                if( ConfigKey.zp_cloud_client_access_key.jsonKeyName().equalsIgnoreCase(key)
                        || ConfigKey.zp_reputation_client_key.jsonKeyName().equalsIgnoreCase(key) ) {
                    // Only the value is masked; the key still appears, so the log shows that the
                    // setting was present.
                    UrlReputationSdk.LogD(TAG, "\"" + key + "\":\"***\"");
                    continue;
                }

                if( info instanceof String ) {
                    if( isMeaningfulString((String) info) ) {
                        UrlReputationSdk.LogD(TAG, "\"" + key + "\":\"" + info + "\"");
                    }
                } else if(info instanceof JSONArray) {
                    JSONArray ja = (JSONArray) info;
                    int jaLen = ja.length();
                    if( jaLen == 0 ) {
                        continue;
                    }
                    // Arrays of up to 20 entries are printed on one line as the array's JSON text.
                    if( jaLen <= 20 ) {
                        UrlReputationSdk.LogD(TAG, "\"" + key + "\":" + info);
                        continue;
                    }
                    // The buffer starts with a two-space indent and is flushed after every 10 kept
                    // entries. So 25 meaningful entries give lines of 10, 10 and 5 between "[" and
                    // "]".
                    StringBuilder buff = new StringBuilder();
                    buff.append("  ");
                    UrlReputationSdk.LogD(TAG, "\"" + key + "\":[");
                    int commaCnt = 0;
                    for(int idx = 0; idx < jaLen; ++idx ) {
                        final Object val = ja.opt(idx);
                        if( null == val ) {
                            continue;
                        }
                        if( val instanceof String ) {
                            // Blank and "null" strings are skipped without counting toward the 10.
                            if( !isMeaningfulString((String) val) ) {
                                continue;
                            }

                            buff.append("\"");
                            buff.append(val);
                            buff.append("\",");
                        } else {
                            buff.append(val);
                            buff.append(",");
                        }
                        commaCnt++;

                        if( commaCnt >= 10 ) {
                            UrlReputationSdk.LogD(TAG, buff.toString());
                            buff.setLength(0);
                            buff.append("  ");
                            commaCnt = 0;
                        }
                    }

                    // A length above 2 means entries remain after the indent, so a trailing
                    // partial group is flushed and no indent-only line is logged.
                    if( buff.length() > 2 ) {
                        UrlReputationSdk.LogD(TAG, buff.toString());
                    }

                    UrlReputationSdk.LogD(TAG, "]");
                } else {
                    // Numbers, booleans and nested objects are logged by their toString text.
                    String finalStrEntry = info.toString();
                    if( isMeaningfulString(finalStrEntry) ) {
                        UrlReputationSdk.LogD(TAG, "\"" + key + "\":" + info);
                    }
                }
            }
        } catch(Throwable ex) {
            UrlReputationSdk.LogE(TAG,"dumpDeviceConfiguration: " + ex.toString());
        }
        UrlReputationSdk.LogD(TAG,"--------------------------------------");
    }

    /**
     * Log tag shared by every message in this class.
     */
    private static final String TAG = "PolicyParserUtils";

}
