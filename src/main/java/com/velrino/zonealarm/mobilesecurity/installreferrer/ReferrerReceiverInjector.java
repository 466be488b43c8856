/*
 * Assigns the manager that a ReferrerReceiver calls tryRegister on when action 1 arrives.
 */
package com.velrino.zonealarm.mobilesecurity.installreferrer;


public final class ReferrerReceiverInjector {
    public static void injectManager(InstallReferrerManager.ReferrerReceiver instance, 
                                      InstallReferrerManager manager) {
        instance.manager = manager;
    }
}
