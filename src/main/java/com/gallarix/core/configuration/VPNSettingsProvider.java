/*
 * Owns the single live VPNSettings: the constructor decrypts and parses it from an internal file,
 * the URL helpers delegate to it, and onNewUploadServer changes its host and writes it back
 * through save. Loading falls back to a default VPNSettings when the file is missing or any read,
 * decrypt or parse step fails. save reverses the load by serializing the exposed fields,
 * encrypting them and overwriting the same file.
 */
package com.gallarix.core.configuration;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.AES256Cipher;

import java.io.IOException;
import java.util.Map;

import app.logging2.SbmLogger;

public class VPNSettingsProvider {
    public static String formatCodeRegistrationURL(String baseurl, String separatedactstring) {
        return String.format("%s/registrator/v1/register-code-separated?code=%s", baseurl, separatedactstring);
    }

    private static final String LACOON_PREFERENCES = "lacoon.preferences";

    private final DevicePreferences persistenceManager;
    private final AES256Cipher cryptor;
    private VPNSettings settings;

    public VPNSettingsProvider(DevicePreferences persistenceManager, AES256Cipher cryptor) {
        this.persistenceManager = persistenceManager;
        this.cryptor = cryptor;

        VPNSettings loadedSettings;
        try {
            // Reading, decrypting and parsing share one catch, so any failure yields a default
            // VPNSettings with the https scheme and no host or device hash.
            if (persistenceManager.isFileExists(LACOON_PREFERENCES)) {
                String content = persistenceManager.readInternalFile(LACOON_PREFERENCES);
                content = cryptor.decryptOrThrow(content);


                // We only load fields marked with Expose attribute
                Gson loadGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                loadedSettings = loadGson.fromJson(content, VPNSettings.class);
            } else {
                loadedSettings = new VPNSettings();
            }
        } catch (Exception e) {
            Log.w("GallarixMobileSDK", "Unable to load default configuration", e);
            loadedSettings = new VPNSettings();
        }

        loadExternalSettings(loadedSettings);
    }

    public String buildGwUrl(String url) {
        return settings.formatGwUrl(url, true);
    }

    public String buildGwUrl(String url, Map<String, String> params) {
        return settings.formatGwUrl(url, true, params);
    }

    public String formatGwUrl(String urlPath) {
        // A path that already starts with http is treated as a full URL and returned untouched,
        // with a warning; any other path gets the host and device hash added.
        if (urlPath.startsWith("http")) {
            SbmLogger.logWarning("Found full url in General MSG: " + urlPath);
            return urlPath;
        }

        return settings.formatGwUrl(urlPath);
    }

    public synchronized VPNSettings getSettings() {
        return settings;
    }

    public synchronized void loadExternalSettings(VPNSettings settings) {
        this.settings = settings;
    }

    /**
     * The setter changes the same object that getSettings hands out. The change stays in memory
     * even if save fails, because that error is only logged.
     */
    public synchronized void onNewUploadServer(String server) {
        try {
            settings.setUploadServer(server);
            save();
        } catch (Exception e) {
            SbmLogger.logError("Error while updating upload server");
        }
    }

    public void save() throws IOException {
        // We only save fields marked with Expose attribute
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();


        String content = gson.toJson(settings);
        try {
            content = cryptor.encryptOrThrow(content);
        } catch (Exception e) {
            Log.e("GallarixMobileSDK", "Unable to encrypt configuration during save", e);
            throw new IOException("Unable to encrypt configuration during save", e);
        }
        persistenceManager.writeInternalFile(LACOON_PREFERENCES, content);
    }
}
