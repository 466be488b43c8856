/*
 * Maps numeric risk and threat codes to labels and category IDs to display names, and declares the
 * native entry points for reputation lookup, download tracking and XDR. formatCategories turns
 * category IDs into a quoted, comma-separated string. updateLocation reads the device's MCC/MNC
 * and locales, finds the country in a bundled JSON asset, and passes the ISO code and language
 * list to UrlReputationSdk.setCountryInfo. lastMcc and lastMnc remember the last resolved pair so
 * that repeated calls with an unchanged network skip the asset lookup.
 */
package com.velrino.urlrsdk.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.util.Collection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class URLFInfo {

    /**
     * Each constant pairs a numeric code with a label. Lookups by either one scan values()
     * linearly and fall back to Unknown instead of throwing.
     */
    public enum RiskLevel2 {
        Unknown(-1, "Unknown"),
        NA(0, "N/A"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High"),
        Critical(4, "Critical");

        private final int value;
        private final String description;

        RiskLevel2(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public String description() {
            return description;
        }

        public int value() {
            return value;
        }

        /**
         * Example: fromInt(5) matches no constant and returns Unknown.
         */
        public static RiskLevel2 fromInt(int value) {
            for (RiskLevel2 risk : values()) {
                if (risk.value() == value) {
                    return risk;
                }
            }
            return Unknown;
        }

        /**
         * Matches the label case-insensitively, so "n/a" gives NA; null matches nothing and gives
         * Unknown.
         */
        public static RiskLevel2 fromString(String value) {
            for (RiskLevel2 risk : values()) {
                if (risk.description().equalsIgnoreCase(value)) {
                    return risk;
                }
            }
            return Unknown;
        }
    };

    /**
     * fromString compares against the spaced labels, so "cnc server" gives CnCServer but
     * "CnCServer" gives Unknown.
     */
    public enum ThreatType2 {
        Unknown(-1, "Unknown"),
        Unclassified(0, "Unclassified"),
        Adware(1, "Adware"),
        VolatileWebsite(2, "Volatile Website"),
        Benign(3, "Benign"),
        CnCServer(4, "CnC Server"),
        CompromisedWebsite(5, "Compromised Website"),
        Phishing(6, "Phishing"),
        InfectingWebsite(7, "Infecting Website"),
        HostingDeprecated(8, "Hosting"),    //deprecated
        Parked(9, "Parked"),
        InfectingURL(10, "Infecting URL"),
        Spam(11, "Spam"),
        Cryptominer(12, "Cryptominer"),
        WebHosting(13, "Web Hosting"),
        FileHosting(14, "File Hosting"),
        Anonymiser(15, "Anonymiser"),
        Scanner(16, "Scanner"),
        Malware(17, "Malware"),
        ;

        private final int value;
        private final String description;

        ThreatType2(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public String description() {
            return description;
        }

        public int value() {
            return value;
        }

        public static ThreatType2 fromInt(int value) {
            for (ThreatType2 threat : values()) {
                if (threat.value() == value) {
                    return threat;
                }
            }
            return Unknown;
        }

        public static ThreatType2 fromString(String value) {
            for (ThreatType2 threat : values()) {
                if (threat.description().equalsIgnoreCase(value)) {
                    return threat;
                }
            }
            return Unknown;
        }
    };

    /**
     * Same scheme as RiskLevel2 without Critical, so fromInt(4) here returns Unknown.
     */
    public enum LimitedRiskLevel {
        Unknown(-1, "Unknown"),
        NA(0, "N/A"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High");

        private final int value;
        private final String description;

        LimitedRiskLevel(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public String description() {
            return description;
        }

        public int value() {
            return value;
        }

        public static LimitedRiskLevel fromInt(int value) {
            for (LimitedRiskLevel risk : values()) {
                if (risk.value() == value) {
                    return risk;
                }
            }
            return Unknown;
        }

        public static LimitedRiskLevel fromString(String value) {
            for (LimitedRiskLevel risk : values()) {
                if (risk.description().equalsIgnoreCase(value)) {
                    return risk;
                }
            }
            return Unknown;
        }
    };

    /**
     * These public, non-final fields are read as keys when categoryNames is built during class
     * initialization; assigning them later does not change the table's keys.
     */
    public static int newsMediaCategory = 24;
    public static int gamesCategory = 52000058;
    public static int socialNetworkingCategory = 52000069;
    public static int emailCategory = 52000130;
    public static int fileStorageCategory = 52000136;

    /**
     * -1 until a pair has been resolved; updated only after a successful table match, so failed
     * lookups are retried on the next call.
     */
    private static volatile int lastMcc = -1;
    private static volatile int lastMnc = -1;

    /**
     * Filled by an instance initializer in an anonymous subclass, with keys appended in ascending
     * order. SparseArray is not thread-safe, and formatCategories locks on this instance while
     * reading.
     */
    public static final SparseArray<String> categoryNames = new SparseArray<String>() {{
        append(0, "Uncategorized");
        append(1, "Computers / Internet");
        append(3, "Education");
        append(5, "Entertainment");
        append(7, "Financial Services");
        append(9, "Gambling");
        append(11, "Government / Military");
        append(12, "Greeting Cards");
        append(13, "Hacking");
        append(14, "Hate / Racism");
        append(15, "Health");
        append(17, "Illegal / Questionable");
        append(18, "Illegal Drugs");
        append(21, "Job Search / Careers");
        append(23, "Media Streams");
        append(newsMediaCategory, "News / Media");
        append(25, "Newsgroups / Forums");
        append(26, "Nudity");
        append(30, "Personals / Dating");
        append(31, "Phishing");
        append(32, "Political / Legal");
        append(33, "Pornography");
        append(34, "Real Estate");
        append(35, "Recreation");
        append(37, "Religion");
        append(39, "Restaurants / Dining / Food");
        append(41, "Sex Education");
        append(42, "Shopping");
        append(45, "Alcohol");
        append(47, "Art / Culture");
        append(49, "Blogs / Personal Pages");
        append(51, "Business / Economy");
        append(53, "Software Downloads");
        append(54, "Sports");
        append(55, "Spyware / Malicious Sites");
        append(56, "Tasteless");
        append(58, "Translation");
        append(59, "Travel");
        append(60, "Vehicles");
        append(61, "Violence");
        append(62, "Weapons");
        append(65, "Botnets");
        append(66, "Spam");
        append(67, "Inactive Sites");
        append(68, "Fashion");
        append(69, "Non-profits & NGOs");
        append(70, "Sex");
        append(71, "General");
        append(72, "Nature / Conservation");
        append(73, "Child Abuse");
        append(74, "URL Filtering");
        append(75, "Lifestyle");
        append(76, "Lingerie and Swimsuit / Suggestive");
        append(77, "Suspicious Content");
        append(50000032, "Web Advertisements");
        append(50000086, "Instant Chat");
        append(51000001, "Very Low Risk");
        append(51000002, "Low Risk");
        append(51000003, "Medium Risk");
        append(51000004, "High Risk");
        append(51000005, "Critical Risk");
        append(52000038, "Anonymizer");
        append(52000046, "P2P File Sharing");
        append(52000047, "Instant Messaging");
        append(52000051, "Media Sharing");
        append(gamesCategory, "Games");
        append(socialNetworkingCategory, "Social Networking");
        append(emailCategory, "Email");
        append(52000132, "Search Engines / Portals");
        append(fileStorageCategory, "File Storage and Sharing");
    }};

    public static native void setDNSPlainFallback(String server, String server2);

    public static native void setCloudInfraInfo(String cloudInfra, String tenantGuid, String tenantName, String smbDeviceId);

    public static native void setReputationServer(String productKey, String reputationAuthServer, String reputationServer, String reputationFileServer);

    public static native String getFileReputationInfo(String shortHash, String extension);

    public static native String getReputationInfo(String url);

    // Does nothing.
    public static void cleanup(long type) {}

    public static native void userAllowedDownload(String shortHash, String extension);

    public static native void userDisableDownload(String shortHash, String extension);

    public static native boolean isUserAllowedDownload(String shortHash, String extension);

    /**
     * Returns a boolean and takes a String array, which native code can write into because Java
     * arrays are passed by reference.
     */
    public static native boolean getReputationStats(String url, String[] ret);

    public static native void fileDownloadProgress(String file, long total, long downloaded);

    public static native void fileDownloadFail(String file);

    public static native void fileDownloadScanResult(String file, String result, String details);

    public static native boolean getXDRInfo(String fileName, String[] details);

    public static native void enableXDR(boolean on);

    public static native boolean isEnabledXDR();

    public static native void cleanXDR(boolean wipeout);

    private static native void cleanUrlrInfo(long type);

    /**
     * Builds a comma-separated list of quoted English language names. Null locales, empty names
     * and names already present are skipped. Example: "" plus French gives "'French'", then German
     * gives "'French','German'", and French again leaves it unchanged. The quotes make contains
     * match whole entries only.
     */
    private static String appendLanguage(Locale locale, String codes) {
        if (locale == null) {
            return codes;
        }

        String lang = locale.getDisplayLanguage(Locale.ENGLISH);
        if (TextUtils.isEmpty(lang)) {
            return codes;
        }

        lang = "'" + lang + "'";
        if (codes.contains(lang)) {
            return codes;
        }

        if (!TextUtils.isEmpty(codes)) {
            codes = codes + ",";
        }

        codes = codes + lang;
        return codes;
    }

    /**
     * A String element is parsed with Integer.parseInt, so non-numeric text throws
     * NumberFormatException. An Integer is used as is. Known IDs render as 'Name(id)' and unknown
     * ones as just 'id'. Example: [24, "9999"] gives "'News / Media(24)', '9999'".
     */
    public static String formatCategories(final Collection<? extends Object> categories) {
        final StringBuilder reason = new StringBuilder();
        final SparseArray<String> sa = categoryNames;
        synchronized (sa) {
            for (Object c : categories) {
                // Elements that are neither String nor Integer keep this default. A Long 24L, for
                // example, is rendered as 'Computers / Internet(1)'.
                int cat = 1;
                if (c instanceof String)
                    cat = Integer.parseInt((String)c);
                if (c instanceof Integer)
                    cat = (int)c;

                if (reason.length() > 0) reason.append(", ");
                final String cs = sa.get(cat);
                reason.append("'");
                reason.append(TextUtils.isEmpty(cs) ? cat : cs + "(" + cat + ")");
                reason.append("'");
            }
        }
        return reason.toString();
    }

    public static void updateLocation(Context context) {
        // Reads the system configuration rather than the context's; the context is used only to
        // load the asset.
        Configuration conf = Resources.getSystem().getConfiguration();

        int mcc = -1;
        int mnc = -1;
        String codes = "";

        try {
            mcc = conf.mcc;
        } catch (Throwable ignored) {}

        try {
            mnc = conf.mnc;
        } catch (Throwable ignored) {}

        // Returns early when either code is -1, leaving the cached pair untouched.
        if (mnc == -1 || mcc == -1) {
            UrlReputationSdk.LogW("URLFInfo", "no MCC/MNC <" + mcc + "/" + mnc + ">");
            return;
        }

        // With an unchanged pair, setCountryInfo is not called again.
        if (mcc == lastMcc && mnc == lastMnc) {
            UrlReputationSdk.LogD("URLFInfo", "no change in MCC/MNC <" + mcc + "/" + mnc + ">");
            return;
        }

        // API 24 and later add every configured locale in priority order; older versions use only
        // the default locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList lcl = conf.getLocales();
            int s = lcl.size();
            for (int i = 0; i < s; i++) {
                codes = appendLanguage(lcl.get(i), codes);
            }
        } else {
            codes = appendLanguage(Locale.getDefault(), codes);
        }

        String country = "";
        String iso = "";

        try {

            // The asset must be a JSON array of objects, each with "country", "iso" and a "codes"
            // array of {mcc, mnc} entries; the first matching entry wins.
            JSONArray mcc_mnc_array = new JSONArray(UrlReputationSdk.loadAssetTextAsString(context, "mcc-mnc-table.json"));

            boolean found = false;

            for (int i = 0, al = mcc_mnc_array.length(); i < al; i++) {
                JSONObject c = mcc_mnc_array.getJSONObject(i);

                JSONArray carr = c.getJSONArray("codes");

                for (int j = 0, cl = carr.length(); j < cl; j++) {
                    JSONObject o = carr.getJSONObject(j);

                    // Entries missing either key read as -1 and can never match, because the
                    // device values were already checked against -1.
                    int _mcc = o.optInt("mcc", -1);
                    int _mnc = o.optInt("mnc", -1);

                    if (mcc == _mcc && mnc == _mnc) {
                        country = c.getString("country");
                        iso = c.getString("iso");
                        UrlReputationSdk.LogD("URLFInfo", "location from MCC/MNC <" + mcc + "/" + mnc + ">: <" + country + "> <" + iso + "> <" + codes + ">");
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }

            // The cache is not updated here, so the next call repeats the search.
            if (!found) {
                UrlReputationSdk.LogW("URLFInfo", "not found location from MCC/MNC <" + mcc + "/" + mnc + ">");
                return;
            }

            // The cache is updated only after a match and before the country info is pushed.
            lastMcc = mcc;
            lastMnc = mnc;


            UrlReputationSdk.setCountryInfo(iso, codes);

        } catch (Throwable t) {
            // Asset, JSON or key errors are logged and swallowed. The cache stays unchanged when
            // the failure happens before the match is stored.
            UrlReputationSdk.LogE("URLFInfo", "load MCC/MNC: " + t.toString());
            return;
        }
    }
}
