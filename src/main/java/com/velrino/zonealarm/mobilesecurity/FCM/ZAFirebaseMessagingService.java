/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming data map is converted to JSON for the
 * D360 push service and then passed unchanged to PushMessageHandler. Refreshed tokens are passed
 * to FcmUtils.storeToken. onCreate hands the service to the application component for injection
 * before any callback reads fcmUtils, and onNewToken still guards against it being null. Messages
 * whose data map is null or empty are dropped before any conversion.
 */
package com.velrino.zonealarm.mobilesecurity.FCM;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

import d360.D360Sdk;

import org.json.JSONObject;

import app.log.MapUtil;
import app.logging.FileLogger;
import notification.PushMessageHandler;

public class ZAFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Package-private so ZAFirebaseMessagingServiceInjector can assign it; it stays null if
     * injection never happens.
     */
    FcmUtils fcmUtils;

    @Override
    public void onCreate() {
        super.onCreate();

        ZaApplication zaApplication = (ZaApplication) getApplication();
        zaApplication.getZaComponent().injectFirebaseMessagingService(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        FileLogger.info("ZAFirebaseMessagingService - onMessageReceived");

        /* Make sure the message data is neither null nor empty */
        Map<String, String> mapData = remoteMessage.getData();
        if (mapData == null) {
            FileLogger.warn("mapData is null, returning");
            return;
        }
        int size = mapData.size();
        // A map size is never negative, so this branch only catches an empty map.
        if (size <= 0) {
            FileLogger.warn("mapData size is " + size + ", returning");
            return;
        }

        // Both handlers share one try, so an exception from the D360 step skips PushMessageHandler
        // for this message.
        try {
            JSONObject jsonPayload = MapUtil.toD360Json(mapData);
           // requireNonNull throws NullPointerException when no push service is available, and the
           // catch below only logs it.
           Objects.requireNonNull(D360Sdk.getPushService()).handlePayload(jsonPayload, "PushProvider.onMessageReceived");
            PushMessageHandler.Companion.getInstance().handleMessage(getApplicationContext(), mapData);
        } catch (Exception e) {
            FileLogger.error("Error sending push message payload", e);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        FileLogger.info("ZAFirebaseMessagingService - onNewToken");
        // Without injected FcmUtils the new token is only logged as a warning and is not stored.
        if (fcmUtils == null) {
            FileLogger.warn("Got null fcmUtils on ZAFirebaseMessagingService:onNewToken(), returning");
            return;
        }
        fcmUtils.storeToken(s);
    }
}
