/*
 * Sets the fcmUtils field of a ZAFirebaseMessagingService, which onNewToken then uses.
 */
package com.velrino.zonealarm.mobilesecurity.FCM;


public final class ZAFirebaseMessagingServiceInjector {
  public static void injectFcmUtils(ZAFirebaseMessagingService instance, FcmUtils fcmUtils) {
    instance.fcmUtils = fcmUtils;
  }
}
