/*
 * Assigns each FileScanner dependency field from its own static method. Each method casts its
 * Object argument to FileScanner, so any other type throws ClassCastException. The class must
 * share FileScanner's package because the fields are package-private.
 */
package com.gallarix.sdk;

import app.policy.ScannedFilesDao;
import app.prefs.PreferencesStore;
import app.push2.AppScanner;

import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.ThreatFactorsSyncer;

import factors.AppThreatFactorsUtils;

public final class FileScannerInjector {

    public static void injectSettings(Object instance, PreferencesStore settings) {
        ((FileScanner) instance).settings = settings;
    }

    public static void injectUtils(Object instance, Utils utils) {
        ((FileScanner) instance).utils = utils;
    }

    public static void injectPolicyUtils(Object instance, IPolicyUtils policyUtils) {
        ((FileScanner) instance).policyUtils = policyUtils;
    }

    public static void injectPolicyService(Object instance, ThreatFactorsSyncer policyService) {
        ((FileScanner) instance).policyService = policyService;
    }

    public static void injectAppInfoFactory(Object instance, AppScanner appInfoFactory) {
        ((FileScanner) instance).appInfoFactory = appInfoFactory;
    }

    public static void injectThreatCache(Object instance, AppThreatFactorsUtils threatCache) {
        ((FileScanner) instance).threatCache = threatCache;
    }

    public static void injectScannedFilesStore(Object instance, ScannedFilesDao scannedFilesStore) {
        ((FileScanner) instance).scannedFilesStore = scannedFilesStore;
    }
}
