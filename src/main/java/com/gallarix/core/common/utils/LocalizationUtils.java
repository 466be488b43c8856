/*
 * Reads the device locale through ApiProxy.getLocale and turns it into lower-case country,
 * language or language_country codes. If the lookup throws, it logs an error and falls back to
 * United States or English values. The Context it passes comes either from the constructor or from
 * the dependency-injection member injector, which writes the package-private field after the
 * no-argument constructor runs.
 */
package com.gallarix.core.common.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.logging2.SbmLogger;

public class LocalizationUtils {
    Context mContext;

    /**
     * Maps legacy ISO 639 language codes to their current forms, for example iw to he; it is
     * filled once in the static block and only read afterwards.
     */
    private static final HashMap<String, String> sOldNewLocale = new HashMap<>();

    static {
        sOldNewLocale.put("iw", "he");
        sOldNewLocale.put("in", "id");
        sOldNewLocale.put("ji", "yi");
    }

    public LocalizationUtils() {
    }

    public LocalizationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public String getDeviceCountry() {
        String countryCode;

        try {
            countryCode = ApiProxy.getLocale(mContext).getCountry().toLowerCase();
        } catch (Exception ex) {
            countryCode = Locale.US.getCountry().toLowerCase();
            SbmLogger.logError("Error retrieving country");
        }

        return countryCode;
    }

    public String getDeviceLanguage() {
        String languageCode;

        try {
            Locale locale = ApiProxy.getLocale(mContext);
            languageCode = locale.getLanguage().toLowerCase();
            // A null lookup means the code has no replacement; StringUtils.isNotEmpty treats null
            // as empty, so the code is kept unchanged.
            String alternative = sOldNewLocale.get(languageCode);
            if (StringUtils.isNotEmpty(alternative)) {
                SbmLogger.logInfo(String.format("[%s] is old replacing with: [%s] ", languageCode, alternative));
                languageCode = alternative;
            }

        } catch (Exception ex) {
            languageCode = Locale.ENGLISH.getLanguage().toLowerCase();
            SbmLogger.logError("Error retrieving language");
        }

        return languageCode;
    }

    public String getDeviceLanguageWithCountry() {
        String languageCode;

        try {
            // Locale.toString joins language and country with an underscore, so a US English
            // locale yields en_us; the legacy-code mapping used by getDeviceLanguage is not
            // applied here.
            languageCode = ApiProxy.getLocale(mContext).toString().toLowerCase();

        } catch (Exception ex) {
            languageCode = Locale.US.toString().toLowerCase();
            SbmLogger.logError("Error retrieving full language");
        }

        return languageCode;
    }

}
