/*
 * Sets up the SDK's tracking network in initialize: builds SdkStorage from the events controller
 * and two key-value stores, installs a D360TrackingAdapter as listener, registers request parsers
 * and action dispatcher factories, creates the rule engine and the overlay, push and inbox
 * controllers, and observes the config. initialize must run before start, which resets SENDING
 * events, enables the rule listener and deletes the HTTP cache directory; stop clears the parser
 * registry, stops the listener and removes the observer and rule receiver. A change to the events
 * tracking feature sends a d360_event_tracking_update event.
 */
package app.queue2;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.rules.RuleBroadcastReceiver;
import com.zenleren.sdk.tracking.models.Event;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import actions.ActionController;
import actions.ActionHandler;
import actions.ActionRegistry;
import actions.ActionReporter;

import activity.ActivityStateListener;

import app.database2.DatabaseController;

import app.events.EventController;
import app.events.parse.ParserRegistry;

import app.action.dispatch.DataActionDispatcher;
import app.action.dispatch.DeleteActionDispatcher;
import app.action.dispatch.InboxMessageActionDispatcher;
import app.action.dispatch.OpenUrlDispatcher;
import app.action.dispatch.OverlayDispatcher;
import app.action.dispatch.PingActionDispatcher;

import app.http.HttpExecutor;

import app.inbox.InboxController;
import app.inbox.InboxEventReporter;

import app.lifecycle.AppActivityWatcher;

import app.link.UrlController;

import app.log.D360Logger;

import app.sdk.tracking.RequestType;

import push.notification.PushController;

import storage.KeyValueStore;

import sdk.core.ServiceContainer;

import tracking.network.TrackingNetwork;
import tracking.network.TrackingNetworkConfig;

import mapping.EventMapper;
import mapping.RegistrationMapper;

import inapp.InAppDelegateProvider;

/**
 * Tracking network that wires the event queue, actions, rules, overlays and inbox together.
 */
public class D360TrackingNetwork extends TrackingNetwork implements Observer {

  private PushController pushController;
  private EventController eventController;
  private com.zenleren.sdk.tracking.d360.rules.RuleEngine ruleEngine;
  private RuleBroadcastReceiver ruleReceiver;
  private ActionController actionHandler;
  private SdkStorage deviceInfo;

  private InAppDelegateProvider overlayPresenter;
  private com.zenleren.sdk.tracking.d360.overlay.OverlayController overlayManager;
  private InboxController inboxManager;
  private Context context;

  public D360TrackingNetwork(TrackingNetworkConfig options) {
    super(options);
  }

  /**
   * Deletes children depth-first so each directory is empty when it is deleted; the result reports
   * only whether the top directory itself was removed, and is false when it did not exist.
   */
  private boolean deleteRecursively(File directory) {
    if (directory.exists()) {
      File files[] = directory.listFiles();
      for (File file : files) {
        if (file.isDirectory()) {
          deleteRecursively(file);
        } else {
          file.delete();
        }
      }
    }
    return directory.delete();
  }

  private void logDeviceId() {
    String id = deviceInfo.getDeviceId();
    if (id != null) {
      D360Logger.info(" \n \n" +
          "##################################### SDK device id #################################################\n" +
          "   " + id + "\n" +
          "#####################################################################################################\n" +
          " \n");
    }
  }

  /**
   * Each flag is the negation of a setting: isActive true gives system_events_enabled false, and
   * isInitialized false gives app_events_enabled true. The map becomes the attributes of a
   * d360_event_tracking_update event tracked through the events controller.
   */
  private void sendEventsTrackingUpdate() {
    Map<String, Object> trackingUpdate = new HashMap<>();
    com.zenleren.sdk.D360Options.SettingsObservable settings = getConfig().getSdk().getSettings();
    trackingUpdate.put("system_events_enabled", !settings.isActive());
    trackingUpdate.put("app_events_enabled", !settings.isInitialized());

    Event trackingUpdateEvent = eventController.createEvent("d360_event_tracking_update", trackingUpdate);
    eventController.trackEvent(trackingUpdateEvent);
  }

  @Override
  public void initialize(Context context, ServiceContainer services) {
    this.context = context;
    // App activity state
    AppActivityWatcher watcher = (AppActivityWatcher) services.getService("AppActivityWatcher");
    // This watcher is used without a null check, so initialize needs the container to provide
    // AppActivityWatcher.
    watcher.addListener(ActivityStateListener.getInstance());

    // storage
    KeyValueStore storageV1 = (KeyValueStore) services.getService("KeyValueStorage");
    KeyValueStore storageV2 = (KeyValueStore) services.getService("v2SharedPreferences");
    final DatabaseController databaseController = (DatabaseController) services.getService("DatabaseController");

    // device info
    eventController = (EventController) services.getService("EventsController");
    // Registers this object for config changes; update filters them and stop removes the
    // registration.
    eventController.getConfig().addObserver(this);
    // deviceInfo is built here because the tracking adapter and both mappers below receive it.
    deviceInfo = new SdkStorage(eventController, storageV1, storageV2);

    // Tracking
    D360TrackingAdapter trackingAdapter = new D360TrackingAdapter(context, services, getConfig(), deviceInfo);

    // QUEUE
    RegistrationMapper rm = new RegistrationMapper(deviceInfo, context);
    EventMapper eventsMapper = new EventMapper(databaseController, deviceInfo);

    // Registration requests get their own mapper, while regular, push token, event tracking and
    // custom requests share one EventMapper instance.
    ParserRegistry.register(RequestType.SDK_REGISTRATION, rm);
    ParserRegistry.register(RequestType.SDK_REGULAR, eventsMapper);
    ParserRegistry.register(RequestType.SDK_PUSH_TOKEN, eventsMapper);
    ParserRegistry.register(RequestType.SDK_EVENT_TRACKING, eventsMapper);
    ParserRegistry.register(RequestType.CUSTOM, eventsMapper);

    // ACTIONS
    ActionReporter reporter = new ActionReporter(eventController);
    actionHandler = new ActionController(reporter, databaseController);
    overlayManager = new com.zenleren.sdk.tracking.d360.overlay.OverlayController(context, eventController, actionHandler);
    overlayPresenter = new InAppDelegateProvider(overlayManager, actionHandler);
    AppActivityWatcher actionWatcher = (AppActivityWatcher) services.getService("AppActivityWatcher");
    if (actionWatcher != null) {
      actionWatcher.addListener(actionHandler);
    }

    // destinations
    final UrlController urlController = (UrlController) services.getService("UrlController");

    // Handle Actions dispatcher
    ActionRegistry.register("ping", new ActionRegistry.HandlerFactory() {
      @Override
      public ActionHandler create(Action action) {
        return new PingActionDispatcher(eventController);
      }
    });

    ActionRegistry.register("overlay", new ActionRegistry.HandlerFactory() {
      @Override
      public ActionHandler create(Action action) {
        return new OverlayDispatcher(overlayPresenter, overlayManager);
      }
    });

    ActionRegistry.register("openURL", new ActionRegistry.HandlerFactory() {
      @Override
      public ActionHandler create(Action action) {
        return new OpenUrlDispatcher(urlController);
      }
    });

    ActionRegistry.register("data", new ActionRegistry.HandlerFactory() {
      @Override
      public ActionHandler create(Action action) {
        return new DataActionDispatcher(actionHandler);
      }
    });

    ActionRegistry.register("deleteEntry", new ActionRegistry.HandlerFactory() {
      @Override
      public ActionHandler create(Action action) {
        return new DeleteActionDispatcher(databaseController);
      }
    });

    // inboxManager is still null at this point and is assigned further down, so this dispatcher
    // receives a controller only when create runs after initialize has finished.
    ActionRegistry.register("inbox", new ActionRegistry.HandlerFactory() {
      @Override
      public ActionHandler create(Action action) {
        return new InboxMessageActionDispatcher(inboxManager);
      }
    });

    ruleEngine = new com.zenleren.sdk.tracking.d360.rules.RuleEngine(databaseController, reporter);
    ruleReceiver = new RuleBroadcastReceiver(ruleEngine, actionHandler);

    // The rule receiver listens on the local broadcast manager with the filter
    // RuleBroadcastReceiver supplies; stop unregisters it.
    LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
    bm.registerReceiver(ruleReceiver, RuleBroadcastReceiver.createIntentFilter());

    pushController = new PushController(context, eventController, actionHandler, storageV1, getConfig());

    // start casts the listener back to D360TrackingAdapter, so it must stay that type.
    setListener(trackingAdapter);

    com.zenleren.sdk.D360Options options = getConfig().getSdk();
    // counters are null when the config has no SDK options, and the inbox controller is built with
    // that null.
    com.zenleren.sdk.D360Options.Counters counters = options != null ? options.getCounters() : null;
    inboxManager = new InboxController(context, counters, actionHandler, databaseController, new InboxEventReporter(eventController));
    pushController.setListener(inboxManager);

    // An update is sent at initialization only when at least one of the two settings is true;
    // otherwise it waits for a change reported to update.
    if (options != null && (options.getSettings().isActive() || options.getSettings().isInitialized())) {
      sendEventsTrackingUpdate();
    }
  }

  @Override
  public void start() {
    logDeviceId();
    ((D360TrackingAdapter) getListener()).cleanEvents();
    ruleEngine.registerListener();

    // The whole HTTP cache directory, including the directory itself, is deleted on every start.
    File file = new File(HttpExecutor.getCacheDirectory(context));
    deleteRecursively(file);
  }

  @Override
  public void stop() {
    // ParserRegistry is static shared state, so this removes the parsers initialize registered;
    // the null checks below let stop run even if initialize never did.
    ParserRegistry.clear();

    if (getListener() != null) {
      getListener().stop();
    }

    if (eventController != null) {
      eventController.getConfig().deleteObserver(this);
    }

    Context context = this.context;
    if (context != null && ruleReceiver != null) {
      LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
      bm.unregisterReceiver(ruleReceiver);
    }
  }

  public InAppDelegateProvider getOverlayPresenter() {
    return overlayPresenter;
  }

  public com.zenleren.sdk.tracking.d360.overlay.OverlayController getOverlayManager() {
    return overlayManager;
  }

  public PushController getInAppController() {
    return pushController;
  }

  @Override
  public void update(Observable observable, Object data) {
    // Reacts only when the observable reports the EVENTS_TRACKING feature; other notifications are
    // ignored.
    if (data instanceof com.zenleren.sdk.D360Options.SettingsObservable.Feature
        && data.equals(com.zenleren.sdk.D360Options.SettingsObservable.Feature.EVENTS_TRACKING)) {
      D360Logger.info("[D360TrackingNetwork#update()] Value(s) changed in D360EventService.Options");
      sendEventsTrackingUpdate();
    }
  }

  @Override
  public String getName() {
    return "360 Tracking";
  }
}
