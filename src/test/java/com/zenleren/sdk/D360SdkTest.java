package com.zenleren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.zenleren.sdk.tracking.d360.overlay.D360OverlayActivity;
import com.zenleren.sdk.tracking.models.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.Collections;

import com.sun.net.httpserver.HttpServer;

import com.google.firebase.messaging.RemoteMessage;
import com.velrino.zonealarm.mobilesecurity.FCM.ZAFirebaseMessagingService;
import app.events.EventController;
import d360.D360Sdk;
import d360.TrackingBackendStandIn;
import sdk.core.SdkCore;

@RunWith(RobolectricTestRunner.class)
public class D360SdkTest {

    private Application app;
    private TrackingBackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        setWifi(true);
        backend = TrackingBackendStandIn.start(app);
        // ZaApplication started the SDK with the app and registered its activity hooks.
        assertTrue(SdkCore.getInstance().isInitialized());
    }

    private void setWifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    private int count(String table, String where) {
        if (!app.getDatabasePath("D360storage.db").exists()) return -1;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("D360storage.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where), null)) {
            c.moveToFirst();
            return c.getInt(0);
        } catch (android.database.sqlite.SQLiteException e) {
            return -1;
        } finally {
            db.close();
        }
    }

    /** Runs each service start the SDK asked for, as the system would. */
    private void runBackgroundService() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            new D360BackgroundService().onHandleIntent(intent);
        }
    }

    @Test
    public void initStoresCustomEventsAndQueueSendsThemAfterRegistering() throws Exception {
        EventController events = (EventController) SdkCore.getInstance().getService("EventsController");
        Event event = events.createEvent("level_done", Collections.<String, Object>singletonMap("level", 3));
        events.trackEvent(event);
        waitFor(() -> count("events", "payload LIKE '%level_done%'") == 1);

        shadowOf(app).clearStartedServices();
        app.startService(new Intent(app, D360BackgroundService.class).setAction("com.zenleren.sdk.Event.QueueDirector"));
        runBackgroundService();
        waitFor(() -> backend.getEventNames().contains("level_done"));

        assertEquals("d360_register", backend.getEventNames().get(0));
        assertNotNull(D360Sdk.getIds());
        waitFor(() -> count("events", "payload LIKE '%level_done%'") == 0);
        assertNotNull(backend.getSignatures().get(1));
    }

    private boolean stored(String eventName) {
        return count("events", "payload LIKE '%\"" + eventName + "\"%'") > 0;
    }

    /** Hands a 360dialog push carrying the given action to the SDK, as the app's push service does. */
    private void pushAction(String action, String origin) throws Exception {
        JSONObject payload = new JSONObject()
                .put("d360", new JSONObject()
                        .put("tr", new JSONObject().put("pid", "p-" + System.nanoTime()))
                        .put("a", new JSONObject(action)));
        assertTrue(D360Sdk.getPushService().handlePayload(payload, origin));
    }

    @Test
    public void appOpenAndCloseAreTracked() throws Exception {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> stored("d360_app_open"));
        waitFor(() -> stored("d360_session_start"));
        waitFor(() -> stored("d360_notification_channels"));
        activity.pause().stop();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> stored("d360_app_close"));
    }

    @Test
    public void shutdownBroadcastStopsTheSdk() {
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.zenleren.sdk.core.SdkCore:shutdown"));
        assertTrue(!SdkCore.getInstance().isInitialized());
        assertEquals(null, D360Sdk.getIds());
    }

    @Test
    public void pushNotificationIsShownAndItsTapTrackedOnce() throws Exception {
        JSONObject d360 = new JSONObject()
                .put("tr", new JSONObject().put("pid", "push-1"))
                .put("notification", new JSONObject().put("title", "Offer").put("body", "Half price"));
        JSONObject payload = new JSONObject().put("d360", d360);
        Robolectric.buildService(ZAFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("d360", d360.toString())));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Offer", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
        // The push names no channel: it goes to the channel ZaApplication gave the SDK at start.
        assertEquals("info_id", shadowOf(manager).getAllNotifications().get(0).getChannelId());

        assertTrue(D360Sdk.getPushService().handlePayload(payload, "Activity.getIntent"));
        assertTrue(D360Sdk.getPushService().handlePayload(payload, "Activity.getIntent"));
        waitFor(() -> count("events", "payload LIKE '%d360_notification_tapped%'") == 1);
        waitFor(() -> count("events", "payload LIKE '%d360_push_received%'") == 1);
        assertEquals(false, D360Sdk.getPushService().handlePayload(new JSONObject().put("other", 1), "PushProvider.onMessageReceived"));
    }

    @Test
    public void pushTokenIsStoredAndReported() throws Exception {
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(ZAFirebaseMessagingService.class).create().get().onNewToken("token-42");
        assertEquals("token-42", app.getSharedPreferences("D360settings", Context.MODE_PRIVATE).getString("PushToken", null));
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        assertTrue(sent.getStringExtra("event").contains("d360_push_token_update"));
    }

    @Test
    public void pingActionTracksPing() throws Exception {
        pushAction("{\"n\":\"ping\"}", "PushProvider.onMessageReceived");
        waitFor(() -> stored("d360_ping"));
        waitFor(() -> stored("d360_report_action_executed"));
    }

    @Test
    public void deleteEntryActionDeletesMatchingRows() throws Exception {
        EventController events = (EventController) SdkCore.getInstance().getService("EventsController");
        events.trackEvent(events.createEvent("to_forget", null));
        waitFor(() -> stored("to_forget"));
        pushAction("{\"n\":\"deleteEntry\",\"p\":\"{\\\"t\\\":\\\"events\\\",\\\"w\\\":\\\"payload LIKE '%to_forget%'\\\"}\"}", "PushProvider.onMessageReceived");
        waitFor(() -> !stored("to_forget"));
    }

    @Test
    public void openUrlActionOpensUrlOnlyFromNotificationTap() throws Exception {
        String action = "{\"n\":\"openURL\",\"p\":\"{\\\"u\\\":\\\"https://example.org/deal\\\"}\"}";
        pushAction(action, "PushProvider.onMessageReceived");
        waitFor(() -> stored("d360_report_action_ignored"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        pushAction(action, "Activity.getIntent");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://example.org/deal", opened.getDataString());
    }

    @Test
    public void inboxActionStoresMessageOnce() throws Exception {
        String action = "{\"n\":\"inbox\",\"tr\":{\"pid\":\"inbox-1\"},\"p\":\"{\\\"t\\\":\\\"Welcome\\\",\\\"b\\\":\\\"Hello\\\"}\"}";
        pushAction(action, "PushProvider.onMessageReceived");
        waitFor(() -> count("inbox", "pushId='inbox-1'") == 1);
        pushAction(action, "PushProvider.onMessageReceived");
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, count("inbox", "pushId='inbox-1'"));
    }

    @Test
    public void dataActionWithoutAppCallbackIsReportedIgnored() throws Exception {
        pushAction("{\"n\":\"data\",\"p\":\"{\\\"k\\\":1}\"}", "PushProvider.onMessageReceived");
        waitFor(() -> stored("d360_report_action_ignored"));
    }

    @Test
    public void eventTriggeredActionRunsWhenItsEventIsTracked() throws Exception {
        pushAction("{\"n\":\"ping\",\"trigger\":{\"when\":\"event\",\"p\":{\"name\":\"purchase\"}}}", "PushProvider.onMessageReceived");
        waitFor(() -> count("actions", "triggerEventName='purchase'") == 1);
        assertTrue(!stored("d360_ping"));
        EventController events = (EventController) SdkCore.getInstance().getService("EventsController");
        events.trackEvent(events.createEvent("purchase", null));
        waitFor(() -> stored("d360_ping"));
        assertEquals(0, count("actions", null));
    }

    @Test
    public void overlayActionOpensOverlayScreenInForeground() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        String definition = new JSONObject().put("url", "http://127.0.0.1:8360/page").put("content", "<html><body>Deal</body></html>").toString();
        String overlay = new JSONObject().put("t", "html").put("d", definition).toString();
        pushAction(new JSONObject().put("n", "overlay").put("p", overlay).toString(), "PushProvider.onMessageReceived");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(D360OverlayActivity.class.getName(), shown.getComponent().getClassName());
        D360OverlayActivity screen = Robolectric.buildActivity(D360OverlayActivity.class, shown).setup().get();
        WebView web = screen.findViewById(de.telekom.protectmobile.R.id.d360_overlay_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        String openUrl = "{\"n\":\"openURL\",\"p\":\"{\\\"u\\\":\\\"https://example.org/deal\\\"}\"}";
        assertTrue(client.shouldOverrideUrlLoading(web, "d360://action?actionJSON=" + Uri.encode(openUrl)));
        assertEquals("https://example.org/deal", shadowOf(app).getNextStartedActivity().getDataString());
        waitFor(() -> stored("d360_report_overlay_clicked"));

        assertTrue(client.shouldOverrideUrlLoading(web, "d360://close"));
        assertTrue(screen.isFinishing());
        waitFor(() -> stored("d360_report_overlay_closed"));
        assertTrue(!client.shouldOverrideUrlLoading(web, "https://example.org/page"));
    }

    /** An overlay push gives only its page's URL (a local page server here): the SDK downloads the page, then shows it. */
    @Test
    public void overlayGivenOnlyByUrlIsDownloadedAndShown() throws Exception {
        HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/page", exchange -> {
            byte[] body = "<html><body>Deal</body></html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pages.start();
        try {
            Robolectric.buildActivity(Activity.class).setup();
            String url = "http://127.0.0.1:" + pages.getAddress().getPort() + "/page";
            String overlay = new JSONObject().put("t", "html").put("d", new JSONObject().put("url", url).toString()).toString();
            pushAction(new JSONObject().put("n", "overlay").put("p", overlay).toString(), "PushProvider.onMessageReceived");
            runBackgroundService();
            waitFor(() -> stored("d360_report_overlay_preloaded"));
        } finally {
            pages.stop(0);
        }
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(D360OverlayActivity.class.getName(), shown.getComponent().getClassName());
        D360OverlayActivity screen = Robolectric.buildActivity(D360OverlayActivity.class, shown).setup().get();
        WebView web = screen.findViewById(de.telekom.protectmobile.R.id.d360_overlay_webview);
        assertEquals("<html><body>Deal</body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        waitFor(() -> stored("d360_report_overlay_opened"));
        assertTrue(!stored("d360_report_overlay_error"));
    }

    @Test
    public void ruleWithMatchingFilterWinsOverActionWithoutFilter() throws Exception {
        pushAction("{\"n\":\"inbox\",\"tr\":{\"pid\":\"rule-b\"},\"p\":\"{\\\"t\\\":\\\"B\\\"}\",\"trigger\":{\"when\":\"event\",\"p\":{\"name\":\"purchase\"}}}", "PushProvider.onMessageReceived");
        pushAction("{\"n\":\"ping\",\"trigger\":{\"when\":\"event\",\"p\":{\"name\":\"purchase\",\"filters\":{\"event.parameters.amount\":{\"gt\":50}}}}}", "PushProvider.onMessageReceived");
        waitFor(() -> count("actions", "triggerEventName='purchase'") == 2);
        EventController events = (EventController) SdkCore.getInstance().getService("EventsController");

        events.trackEvent(events.createEvent("purchase", Collections.<String, Object>singletonMap("amount", 10)));
        waitFor(() -> count("inbox", "pushId='rule-b'") == 1);
        assertEquals(1, count("actions", null));
        assertTrue(!stored("d360_ping"));

        events.trackEvent(events.createEvent("purchase", Collections.<String, Object>singletonMap("amount", 80)));
        waitFor(() -> stored("d360_ping"));
        assertEquals(0, count("actions", null));
    }

    private boolean queueStarted() {
        Intent intent;
        boolean started = false;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started |= "com.zenleren.sdk.Event.QueueDirector".equals(intent.getAction()) && !intent.hasExtra("event");
        }
        return started;
    }

    @Test
    public void connectivityLossStopsTheSendingQueueAndItsReturnRestartsIt() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        setWifi(false);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // A tick already posted still sends once; after it the queue stays quiet.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(app).clearStartedServices();
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!queueStarted());

        setWifi(true);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(queueStarted());
    }

    @Test
    public void tappedNotificationAndDeepLinkAreReportedThroughActivityCallbacks() throws Exception {
        JSONObject payload = new JSONObject().put("d360", new JSONObject()
                .put("tr", new JSONObject().put("pid", "tap-1"))
                .put("notification", new JSONObject().put("title", "Offer").put("body", "Tap me")));
        D360Sdk.getPushService().handlePayload(payload, "PushProvider.onMessageReceived");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launch = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

        Robolectric.buildActivity(Activity.class, launch).setup();
        waitFor(() -> stored("d360_notification_tapped"));

        Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("security://deal/7"))).setup();
        waitFor(() -> count("events", "payload LIKE '%d360_report_deeplink_opened%security:%deal%7%'") == 1);
    }
}
