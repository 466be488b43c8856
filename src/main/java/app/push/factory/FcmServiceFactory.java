/*
 * Dagger factory that builds an FcmUtils from a context and a protection event listener, pulling
 * both from providers on each get so every call creates a new instance.
 */
package app.push.factory;

import android.content.Context;

import app.settings.ProtectionEventListener;
import com.velrino.zonealarm.mobilesecurity.FCM.FcmUtils;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FcmServiceFactory implements Factory<FcmUtils> {


  private final Provider<Context> contextProvider;
  private final Provider<ProtectionEventListener> configProvider;

  public FcmServiceFactory(Provider<Context> contextProvider, Provider<ProtectionEventListener> config) {
    this.contextProvider = contextProvider;
    configProvider = config;
  }

  @Override
  public FcmUtils get() {
    // Providers are resolved at call time rather than at construction, so each get sees whatever
    // they currently supply.
    return newInstance(contextProvider.get(), configProvider.get());
  }

  public static FcmServiceFactory create(Provider<Context> contextProvider, Provider<ProtectionEventListener> configProvider) {
    return new FcmServiceFactory(contextProvider, configProvider);
  }


  public static FcmUtils newInstance(Context context, ProtectionEventListener protectionEventListener) {
    return new FcmUtils(context, protectionEventListener);
  }
}
