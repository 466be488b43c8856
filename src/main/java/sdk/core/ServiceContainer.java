/*
 * Lazy registry keyed by name: a factory runs on the first lookup of its name, and its result is
 * cached while the factory is removed. Later lookups return the cached object. Unknown names are
 * logged and return null.
 */
package sdk.core;

import app.log.D360Logger;

import java.util.HashMap;

/**
 * Minimal DI container implementation
 * to provide the access to all the SDK components
 */
public class ServiceContainer {

  private HashMap<String, ServiceFactory> factories = new HashMap<>();
  private HashMap<String, Object> instances = new HashMap<>();

  public interface ServiceFactory {
    Object create();
  }

  public Object getService(String name) {
    // Despite its name, this flag means the service was found either way.
    boolean fromFactory = false;
    Object service = null;

    if (factories.containsKey(name)) {
      fromFactory = true;
      service = factories.get(name).create();
      instances.put(name, service);
      // Removing the factory makes it run only once; a later registration under the same name is
      // picked up on the next lookup and replaces the cached instance.
      factories.remove(name);
    }

    if (!fromFactory && instances.containsKey(name)) {
      fromFactory = true;
      service = instances.get(name);
    }

    if (!fromFactory) {
      D360Logger.error("[Container#get()] Service " + name + " not found");
    }

    return service;
  }

  public void registerService(String name, ServiceFactory factory) {
    // While a factory is still pending, the first registration for a name wins and later ones are
    // ignored silently.
    if (!factories.containsKey(name)) {
      factories.put(name, factory);
      D360Logger.info("[Container] Registering service: " + name);
    }
  }
}
