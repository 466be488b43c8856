/*
 * Gives receivers a one-shot injection component. The first getReceiverComponent call builds one
 * from the core component, with a ReceiverModule bound to this receiver. Every later call on the
 * same instance returns null.
 */
package com.gallarix.core.components.receivers;

import android.content.BroadcastReceiver;

import app.di3.CoreComponentHolder;
import receiverdi.ReceiverComponent;
import receiverdi.ReceiverModule;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    private boolean injected = false;

    protected ReceiverComponent getReceiverComponent() {
        if (injected) {
            return null;
        }
        injected = true;
        return CoreComponentHolder.getCoreComponent().receiverComponent(new ReceiverModule(this));
    }
}
