/*
 * Singleton that wires the SDK together: setContext and setOptions must run before init, which
 * sets the log level, registers a local shutdown receiver, registers lazy service factories and
 * starts tracking. Factories resolve their dependencies by name through getService, so services
 * are built in the order of first lookup, not the order of registration. The static initialized
 * flag is set at the end of startTracking and cleared by shutdown. getService dereferences the
 * container, so it needs init to have run and shutdown not to have run since.
 */
package sdk.core;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenleren.sdk.D360Options;
import com.zenleren.sdk.core.SdkCoreBroadcastReceiver;
import com.zenleren.sdk.services.session.SessionEventsReceiver;
import com.zenleren.sdk.tracking.d360.overlay.OverlayController;
import app.database2.DatabaseController;
import app.events.EventController;
import app.events.UserIdProvider;
import hashing.HashProviderException;
import hashing.HashProviderRegistry;
import hmac.HmacSha512Hasher;
import inapp.InAppDelegateProvider;
import app.inbox2.DatabaseUpgradeHandler;
import app.lifecycle.AppActivityWatcher;
import app.link.UrlController;
import app.log.D360Logger;
import push.notification.PushAppActivityCallback;
import push.notification.PushController;
import app.queue2.D360TrackingNetwork;
import app.session.SessionController;
import app.session.SessionControllerListener;
import storage.KeyValueStore;
import tracking.network.TrackingNetworkConfig;
import tracking.network.TrackingNetworkController;

import java.util.HashMap;

public class SdkCore {

  private D360Options options;
  private Context context;
  private ServiceContainer services;
  private static boolean initialized = false;

  /**
   * Handed to the tracking network config as its extras when that service is first created.
   */
  private final HashMap<String, String> properties = new HashMap<>();

  private SdkCoreBroadcastReceiver shutdownReceiver;

  public static SdkCore getInstance() {
    return SdkCore.SingletonHolder.INSTANCE;
  }

  private void registerServices() {
    // A repeated init keeps the existing container. A name whose factory is still pending is not
    // replaced, but a name already built has had its factory removed, so registering it again
    // means the next lookup builds a fresh instance.
    if (services == null) {
      services = new ServiceContainer();
    }

    services.registerService(
        "KeyValueStorage",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            // The two key-value stores differ only in the store name passed here.
            return new KeyValueStore(context, "D360settings");
          }
        });

    services.registerService(
        "v2SharedPreferences",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            return new KeyValueStore(context, "D360Preferences");
          }
        });

    // Init shared database controller
    services.registerService(
        "DatabaseController",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            // Create shared database upgrader
            final DatabaseUpgradeHandler upgradeHandler = new DatabaseUpgradeHandler();

            // The database is opened with version 4 and the upgrade handler; each table's create
            // statement is added under its table name.
            final DatabaseController db =
                new DatabaseController(context, "D360storage.db", null, 4, upgradeHandler);

            // Events table
            db.addQuery(
                "events",
                "CREATE TABLE IF NOT EXISTS "
                    + "events(id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, payload TEXT NOT NULL, "
                    + "status INTEGER NOT NULL, priority INTEGER DEFAULT 0, errorCount INTEGER DEFAULT 0, "
                    + "nextTryAt INTEGER DEFAULT 0, createdAt INTEGER NOT NULL, updatedAt INTEGER DEFAULT 0)");

            // Action table
            db.addQuery(
                "actions",
                "CREATE TABLE IF NOT EXISTS "
                    + "actions(id INTEGER PRIMARY KEY AUTOINCREMENT, backendId TEXT, payload TEXT NOT NULL, "
                    + "createdAt INTEGER NOT NULL, updatedAt INTEGER DEFAULT 0, triggerEventName TEXT, "
                    + "expiresAt INTEGER DEFAULT 0, executeAt INTEGER DEFAULT 0)");

            // Inbox table
            db.addQuery(
                "inbox",
                "CREATE TABLE IF NOT EXISTS "
                    + "inbox(id INTEGER PRIMARY KEY AUTOINCREMENT, pushId TEXT, state INTEGER NOT NULL, payload TEXT NOT NULL, "
                    + "createdAt INTEGER NOT NULL, updatedAt INTEGER DEFAULT 0)");

            return db;
          }
        });

    services.registerService(
        "TrackingNetworkController",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            final TrackingNetworkController networkController = new TrackingNetworkController();

            // Options are read when this factory runs, at first lookup, so setOptions must have
            // been called by then.
            final TrackingNetworkConfig config = new TrackingNetworkConfig(options);
            config.setExtras(properties);

            networkController.addNetwork(new D360TrackingNetwork(config), config);

            return networkController;
          }
        });

    services.registerService(
        "SessionController",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            final KeyValueStore storage =
                (KeyValueStore) SdkCore.this.getService("KeyValueStorage");
            // Looking up KeyValueStorage here builds that store first if nothing has requested it
            // yet.
            final SessionController session = new SessionController(storage, SdkCore.this.getContext());

            session.setTimeout(SdkCore.this.getOptions().getSessionTimeout());

            return session;
          }
        });

    services.registerService(
        "AppActivityWatcher",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            // Building the watcher pulls in SessionController and EventsController, and through
            // them TrackingNetworkController and ExternalPropertiesController, if they do not
            // exist yet.
            final AppActivityWatcher watcher = new AppActivityWatcher();
            watcher.addListener(
                new SessionControllerListener(
                    (SessionController) SdkCore.this.getService("SessionController")));
            watcher.addListener(new PushAppActivityCallback());
            watcher.addListener(
                new AppLifecycleTracker(
                    (EventController) SdkCore.this.getService("EventsController")));
            return watcher;
          }
        });

    services.registerService(
        "ExternalPropertiesController",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            final KeyValueStore storage =
                    (KeyValueStore) SdkCore.this.getService("KeyValueStorage");
            final UserIdProvider eventsController =
                    new UserIdProvider(storage);

            return eventsController;
          }
        });

    services.registerService(
        "EventsController",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            // The event controller depends on three other services, each created on demand by
            // these lookups.
            final TrackingNetworkController networkController =
                (TrackingNetworkController) SdkCore.this.getService("TrackingNetworkController");
            final SessionController sessionController =
                (SessionController) SdkCore.this.getService("SessionController");
            final UserIdProvider propertiesController =
                    (UserIdProvider) SdkCore.this.getService("ExternalPropertiesController");

            final EventController eventController =
                new EventController(
                    SdkCore.this.context,
                    networkController,
                    sessionController,
                    propertiesController,
                    SdkCore.this.options);

            // Needs non-null options and settings at creation time, since both are dereferenced
            // here.
            eventController.getConfig().setLimit(SdkCore.this.getOptions().getSettings().getLimit());

            return eventController;
          }
        });

    services.registerService(
        "UrlController",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            return new UrlController(getContext());
          }
        });

    services.registerService(
        "HashingEngine",
        new ServiceContainer.ServiceFactory() {
          @Override
          public Object create() {
            final HashProviderRegistry registry = new HashProviderRegistry();

            // With null options the hasher receives a null key. If it rejects the key with a
            // HashProviderException, the error is logged and the registry is returned without that
            // provider.
            String apiKey = null;
            if (getOptions() != null) {
              apiKey = getOptions().getApiKey();
            }

            try {
              registry.register(new HmacSha512Hasher(apiKey));
            } catch (HashProviderException exception) {
              D360Logger.error(
                  "[SdkCore#initServices()] Can't use the HmacSha512 hashing provider. "
                      + "Message: "
                      + exception.getMessage());
            }

            return registry;
          }
        });
  }

  private void startTracking() {
    // This first lookup normally triggers creation of the event controller and its whole
    // dependency chain.
    final EventController eventController =
        (EventController) getService("EventsController");
    final SessionController sessionController =
        (SessionController) getService("SessionController");
    final SessionEventsReceiver sessionEventsReceiver = new SessionEventsReceiver();

    sessionEventsReceiver.setTracker(eventController);

    // Broadcasts with this action reach the receiver, which passes them on to the event controller
    // set as its tracker.
    sessionController.registerReceiver(
        sessionEventsReceiver, new IntentFilter("com.zenleren.SESSION_EVENTS"));

    final TrackingNetworkController networkController =
        (TrackingNetworkController) getService("TrackingNetworkController");
    // Networks receive the container so they can look up services themselves before being started.
    networkController.initNetworks(context, services);
    networkController.startAll();

    // Initializes the options callback
    if (getOptions() != null) {
        if (getOptions().getCallback() != null) {
            getOptions().getCallback().init();
        }
    }

    // Set only after networks are started and the options callback has been initialised.
    initialized = true;
  }

  /**
   * Private, so the holder's INSTANCE is the only object created.
   */
  private SdkCore() {

  }

  /**
   * These three getters share one lookup: the network registered as "360 Tracking", cast to
   * D360TrackingNetwork. They return null when either the controller or that network is missing.
   */
  public InAppDelegateProvider getPrimaryTracker() {
    final TrackingNetworkController nc =
        (TrackingNetworkController) getService("TrackingNetworkController");

    if (nc != null) {
      D360TrackingNetwork primaryNetwork =
          (D360TrackingNetwork) nc.getNetwork("360 Tracking");
      if (primaryNetwork != null) {
        return primaryNetwork.getOverlayPresenter();
      }
    }

    return null;
  }

  public OverlayController getTrackingOverlay() {
    final TrackingNetworkController nc =
        (TrackingNetworkController) getService("TrackingNetworkController");

    if (nc != null) {
      D360TrackingNetwork primaryNetwork =
          (D360TrackingNetwork) nc.getNetwork("360 Tracking");
      if (primaryNetwork != null) {
        return primaryNetwork.getOverlayManager();
      }
    }

    return null;
  }

  public PushController getTrackingModule() {
    final TrackingNetworkController nc =
        (TrackingNetworkController) getService("TrackingNetworkController");

    if (nc != null) {
      D360TrackingNetwork tn =
          (D360TrackingNetwork) nc.getNetwork("360 Tracking");
      if (tn != null) {
        return tn.getInAppController();
      }
    }

    return null;
  }

  public Context getContext() {
    return context;
  }

  public D360Options getOptions() {
    return options;
  }

  public Object getService(String name) {
    return services.getService(name);
  }

  /**
   * Null options are only logged and startup continues. When a context is set, the shutdown
   * receiver of an earlier call is unregistered and one is registered with the local broadcast manager.
   */
  public void init() {
    if (getOptions() != null) {
      D360Logger.getInstance().setSeverity(getOptions().getLogLevel());
    } else {
      D360Logger.error("[SdkCore#init()] Fatal: SDK options object NULL!");
    }

    if (context != null) {
      final IntentFilter shudownFilter = new IntentFilter();
      shudownFilter.addAction("com.zenleren.sdk.core.SdkCore:shutdown");

      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
      if (shutdownReceiver != null) {
        broadcastManager.unregisterReceiver(shutdownReceiver);
      }
      shutdownReceiver = new SdkCoreBroadcastReceiver();
      broadcastManager.registerReceiver(shutdownReceiver, shudownFilter);
    }

    D360Logger.info("[SdkCore#init()] Starting the 360dialog SDK v" + SdkVersion.getVersion());

    // Factories must be registered before startTracking, because startTracking looks services up
    // by name.
    registerServices();
    startTracking();
  }

  public boolean isInitialized() {
    return initialized;
  }

  public void shutdown() {
    // The flag is cleared before the networks are stopped.
    initialized = false;

    final TrackingNetworkController nc =
        (TrackingNetworkController) getService("TrackingNetworkController");

    // Requires a prior init, because the controller comes from the container.
    nc.stopAll();

    // Dropping the container discards every cached service; the next init builds a new container,
    // and services are created again on lookup.
    services = null;
  }

  public SdkCore setContext(Context context) {
    D360Logger.debug("[SdkCore#setContext()] Context object: " + context);
    // Only the application context is stored, so the singleton does not hold on to the context
    // passed in; a null argument throws here after the log line.
    this.context = context.getApplicationContext();
    return this;
  }

  public SdkCore setOptions(D360Options options) {
    this.options = options;
    return this;
  }

  private static class SingletonHolder {
    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen only once.
     */
    public static final SdkCore INSTANCE = new SdkCore();
  }
}
