/*
 * Names ten categories of log content, from application info and license data through network,
 * device settings and apps.
 */
package com.velrino.zonealarm.mobilesecurity.Logger;

public enum LogSection {
        APPLICATION_INFO,
        LICENSE,
        PERMISSIONS,
        BACKGROUND_SCANS,
        SDK_CLIENT,
        ONP,
        NETWORK,
        ROOT,
        DEVICE_SETTINGS,
        APP
}
