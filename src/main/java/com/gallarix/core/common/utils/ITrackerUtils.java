/*
 * Declares the reporting contract for recording caught exceptions and sending analytics events. An
 * event is named either by a FirebaseAnalyticsKeys value or by a raw string, and can carry a map
 * of extra arguments. CoreFirebaseAnalyticsKeys supplies the core set of event and parameter names
 * as fixed strings.
 */
package com.gallarix.core.common.utils;

import java.util.Map;

public interface ITrackerUtils {
    void logException(Throwable throwable);

    void updateIdentifiers();

    void report(FirebaseAnalyticsKeys key);

    void report(FirebaseAnalyticsKeys key, Map<String, Object> args);

    void report(String event, Map<String, Object> args);

    void reportTimeEvent(String eventName, long millis);

    interface FirebaseAnalyticsKeys {
        String getKey();
    }

    /**
     * Each constant carries its own key string, and getKey returns that constructor argument
     * rather than name(). Some keys keep mixed case and others are lower case, and either form is
     * returned exactly as written.
     */
    enum CoreFirebaseAnalyticsKeys implements FirebaseAnalyticsKeys {
        ODD_Analyze_Apk_Event("ODD_Analyze_Apk_Event"),
        Sync_Threat_Factors_Request_Time("Sync_Threat_Factors_Request_Time"),
        Get_Threat_Factors_Request_Time("Get_Threat_Factors_Request_Time"),
        Sync_Threat_Factors_Request_Body_Size("Sync_Threat_Factors_Request_Body_Size"),
        ANTI_DEBUGGING("anti_debugging"),
        ODD_ANALYSIS_WITHOUT_YARA_RULES("odd_analysis_without_yara_rules"),
        ODD_YARA_RULE_ERROR("odd_yara_rule_error"),

        RUN_TYPE("run_type"),
        DEVICE("device"),
        API("api"),
        VERSION("version");

        private String key;

        CoreFirebaseAnalyticsKeys(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

}
