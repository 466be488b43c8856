/*
 * Static setters that place a LicenseState, a ProtectionEventListener and an AppHelper into
 * AboutFragment's licenseUtils, tracker and utils fields; each call only assigns, with no null
 * checks.
 */
package app.ui.screens;

import alerts.AppHelper;
import alerts.LicenseState;

import com.velrino.zonealarm.mobilesecurity.fragments.AboutFragment;

import app.settings.ProtectionEventListener;

public final class AboutFragmentInjector {
  public static void injectUserState(AboutFragment instance, LicenseState userState) {
    instance.licenseUtils = userState;
  }

  public static void injectPreferences(AboutFragment instance, ProtectionEventListener preferences) {
    instance.tracker = preferences;
  }

  public static void injectSettings(AboutFragment instance, AppHelper settings) {
    instance.utils = settings;
  }
}
