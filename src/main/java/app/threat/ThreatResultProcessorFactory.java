/*
 * Builds ThreatResultProcessor objects in Dagger's Factory form. It keeps one Provider for each
 * constructor argument; get() asks each one for a value at call time and passes the values in
 * constructor order to newInstance. create() wraps the eight providers into a factory, while
 * newInstance builds a processor directly from ready values. Nothing is cached, so each get() call
 * constructs a new processor.
 */
package app.threat;

import android.content.Context;

import app.push2.AppScanner;
import app.policy.DevicePropertyDao;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;

import app.dispatch.NotificationDispatcher;
import javax.inject.Provider;

public final class ThreatResultProcessorFactory implements Factory<ThreatResultProcessor> {
  /**
   * Supplies the Context that ThreatResultProcessor's constructor accepts but does not keep.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ThreatManager> threatStoreProvider;

  private final Provider<DevicePropertyDao> devicePropertySourceProvider;

  private final Provider<AppScanner> appPolicyProvider;

  private final Provider<Utils> utilsProvider;

  private final Provider<DevicePreferences> prefsProvider;

  private final Provider<NotificationDispatcher> dispatcherProvider;

  private final Provider<INotificationHelperUtil> notificationHelperProvider;

  public ThreatResultProcessorFactory(
      Provider<Context> contextProvider,
      Provider<ThreatManager> threatStoreProvider,
      Provider<DevicePropertyDao> devicePropertySourceProvider,
      Provider<AppScanner> appPolicyProvider,
      Provider<Utils> utilsProvider,
      Provider<DevicePreferences> prefsProvider,
      Provider<NotificationDispatcher> dispatcherProvider,
      Provider<INotificationHelperUtil> notificationHelperProvider) {
    this.contextProvider = contextProvider;
    this.threatStoreProvider = threatStoreProvider;
    this.devicePropertySourceProvider = devicePropertySourceProvider;
    this.appPolicyProvider = appPolicyProvider;
    this.utilsProvider = utilsProvider;
    this.prefsProvider = prefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.notificationHelperProvider = notificationHelperProvider;
  }

  /**
   * All eight providers are asked on every call, so whatever scoping they apply decides whether
   * dependencies are shared between processors.
   */
  @Override
  public ThreatResultProcessor get() {
    return newInstance(
        contextProvider.get(),
        threatStoreProvider.get(),
        devicePropertySourceProvider.get(),
        appPolicyProvider.get(),
        utilsProvider.get(),
        prefsProvider.get(),
        dispatcherProvider.get(),
        notificationHelperProvider.get());
  }

  /**
   * Builds a processor without any providers; the argument order must match
   * ThreatResultProcessor's constructor exactly.
   */
  public static ThreatResultProcessor newInstance(
      Context context,
      ThreatManager threatStore,
      DevicePropertyDao devicePropertySource,
      AppScanner appPolicy,
      Utils utils,
      DevicePreferences prefs,
      NotificationDispatcher resultDispatcher,
      INotificationHelperUtil notificationHelper) {
    return new ThreatResultProcessor(
        context,
        threatStore,
        devicePropertySource,
        appPolicy,
        utils,
        prefs,
        resultDispatcher,
        notificationHelper);
  }

  /**
   * Only wraps the providers; no dependency is resolved until get() is called.
   */
  public static ThreatResultProcessorFactory create(
      Provider<Context> contextProvider,
      Provider<ThreatManager> threatStoreProvider,
      Provider<DevicePropertyDao> devicePropertySourceProvider,
      Provider<AppScanner> appPolicyProvider,
      Provider<Utils> utilsProvider,
      Provider<DevicePreferences> prefsProvider,
      Provider<NotificationDispatcher> dispatcherProvider,
      Provider<INotificationHelperUtil> notificationHelperProvider) {
    return new ThreatResultProcessorFactory(
        contextProvider,
        threatStoreProvider,
        devicePropertySourceProvider,
        appPolicyProvider,
        utilsProvider,
        prefsProvider,
        dispatcherProvider,
        notificationHelperProvider);
  }
}
