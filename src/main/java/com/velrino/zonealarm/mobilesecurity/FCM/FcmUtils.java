/*
 * Fetches the Firebase Instance ID push token asynchronously and passes any non-empty token, with
 * the stored Context, to the injected listener's onPushTokenRegistered. retrieveToken starts the
 * request and registers handleTokenTask as its completion callback. A successful task goes on to
 * storeToken, which the messaging service also calls when Firebase reports a new token. Failures
 * are only logged, so in those cases no token reaches the listener.
 */
package com.velrino.zonealarm.mobilesecurity.FCM;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import push.TokenRetriever;

import com.google.android.gms.tasks.Task;

import app.logging.FileLogger;
import app.settings.ProtectionEventListener;

public class FcmUtils implements TokenRetriever {
    private Context context;
    private ProtectionEventListener tokenStore;
    public FcmUtils(Context context, ProtectionEventListener tokenStore) {
        this.context = context;
        this.tokenStore = tokenStore;
    }

    /**
     * Runs when the Instance ID task completes; a failed task is logged with its exception and
     * never reaches storeToken.
     */
    private void handleTokenTask(Task<InstanceIdResult> instanceIdTask) {

        if (instanceIdTask.isSuccessful()) {
            // Get new Instance ID token
            InstanceIdResult result = instanceIdTask.getResult();
            String token = result.getToken();

            storeToken(token);
        } else {
            FileLogger.error("getInstanceId failed", instanceIdTask.getException());
        }
    }

    @Override
    public void retrieveToken() 
    {
        FileLogger.info("retrieveToken - start");
        try {
            // The try only covers starting the request; a task that later fails is handled in
            // handleTokenTask, not in this catch.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(instanceIdTask -> handleTokenTask(instanceIdTask));
        } catch (Exception e) {
            FileLogger.error("Can't retrieve fcm token", e);
        }
    }

    /**
     * Package-private so ZAFirebaseMessagingService in the same package can call it from
     * onNewToken.
     */
    void storeToken(String fcmToken) {
        // A null or empty token is skipped without notifying the listener; the next delivery is
        // expected through onNewToken.
        if (fcmToken == null || fcmToken.isEmpty()) {
            FileLogger.info("FCM token is null, will wait for ZAFirebaseMessagingService:onNewToken()");
            return;
        }

        FileLogger.debug("FCM token: " + fcmToken);
        tokenStore.onPushTokenRegistered(fcmToken,  context);
    }
}
