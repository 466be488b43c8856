/*
 * Static setters that place each dependency into the matching package-private field of a
 * SendLogActivity. LogCollectTask and sendEmail read these fields, so they must be set before
 * onCreate starts collection. regionProvider picks the email recipient, and sdkLogProvider and
 * networkLogProvider supply files for the zip. urlFilteringManager decides whether URL filtering
 * logs are collected, and logFileHelper gives the log directory and the diagnostics text.
 */
package com.velrino.zonealarm.mobilesecurity.Logger;

import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import app.logging.HttpLogger;
import app.logging.MetadataExporter;

import alerts.AppHelper;
import alerts.LicenseState;

public final class SendLogActivityInjector {
  public static void injectRegionProvider(SendLogActivity instance, LicenseState regionProvider) {
    instance.regionProvider = regionProvider;
  }

  public static void injectSdkLogProvider(SendLogActivity instance,
      MetadataExporter sdkLogProvider) {
    instance.sdkLogProvider = sdkLogProvider;
  }

  public static void injectNetworkLogProvider(SendLogActivity instance,
      HttpLogger networkLogProvider) {
    instance.networkLogProvider = networkLogProvider;
  }

  public static void injectUrlFilteringManager(SendLogActivity instance,
      UrlFilteringManager urlFilteringManager) {
    instance.urlFilteringManager = urlFilteringManager;
  }

  public static void injectLogFileHelper(SendLogActivity instance, AppHelper logFileHelper) {
    instance.logFileHelper = logFileHelper;
  }
}
