/*
 * Assigns the fragment's settings field; it must run before the update button is pressed.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;


import alerts.AppHelper;

public final class ClientIsDisabledFragmentInjector {
    public static void injectSettings(ClientIsDisabledFragment instance, AppHelper settings) {
        instance.settings = settings;
    }
}
