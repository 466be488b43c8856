/*
 * Static setters that assign the fragment's network checker and helper fields by direct field
 * writes, so those fields must be accessible from this package.
 */
package app.registration.sms;

import com.velrino.zonealarm.mobilesecurity.registration.sms_registration.SMSRegistrationFlowFragment;

import app.captive.CaptivePortalChecker;

import alerts.AppHelper;

public final class SMSRegistrationFlowFragment_MembersInjector {

  public static void injectNetworkUtils(
      SMSRegistrationFlowFragment instance, CaptivePortalChecker networkUtils) {
    instance.networkUtils = networkUtils;
  }

  public static void injectUtils(
      SMSRegistrationFlowFragment instance, AppHelper utils) {
    instance.utils = utils;
  }
}
