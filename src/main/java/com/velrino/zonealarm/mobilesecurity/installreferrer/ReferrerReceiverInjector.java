package com.velrino.zonealarm.mobilesecurity.installreferrer;

import dagger.MembersInjector;

/**
 * ReferrerReceiver calls this through inject() at the start of onReceive, before it uses manager.
 */
public final class ReferrerReceiverInjector implements MembersInjector<InstallReferrerManager.ReferrerReceiver> {
    public static void injectManager(InstallReferrerManager.ReferrerReceiver instance, 
                                      InstallReferrerManager manager) {
        instance.manager = manager;
    }
}
