/*
 * Holds one flag saying whether the SDK is enabled and reads it from JSON. fromJson gives true
 * when the key is missing, and also when reading the JSON throws; in that case it logs the error.
 * Equality, hashing and the string form all depend on that single flag.
 */
package app.feature;

import logging.SdkLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class FeatureStatus {
    /**
     * This shared parser instance is how callers reach fromJson, since the parser's no-argument
     * constructor is private.
     */
    public static final FeatureStatusParser factory = new FeatureStatusParser((DefaultConstructorMarker) null);
    private final boolean sdkEnabled;

    public FeatureStatus(boolean sdkEnabled) {
        this.sdkEnabled = sdkEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof FeatureStatus) && this.sdkEnabled == ((FeatureStatus) obj).sdkEnabled;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The result is 1 for true and 0 for false. This agrees with equals, which compares only
        // the flag.
        boolean enabled = this.sdkEnabled;
        if (enabled) {
            return 1;
        }
        return enabled ? 1 : 0;
    }

    public final boolean isSdkEnabled() {
        return this.sdkEnabled;
    }

    @Override
    public String toString() {
        return "FeatureStatus(isSdkEnabled=" + this.sdkEnabled + ")";
    }

    public static final class FeatureStatusParser {
        private FeatureStatusParser() {
        }

        public FeatureStatusParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FeatureStatus fromJson(JSONObject json) {
            Intrinsics.checkNotNullParameter(json, "json");
            try {
                // optBoolean returns the fallback true when the key is absent or its value cannot
                // be read as a boolean.
                return new FeatureStatus(json.optBoolean("isSdkEnabled", true));
            } catch (Exception e) {
                SdkLogger.error("FeatureStatus fromJson() : ", e);
                return new FeatureStatus(true);
            }
        }
    }
}
