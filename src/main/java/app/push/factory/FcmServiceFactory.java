package app.push.factory;

import android.content.Context;

import app.settings.ProtectionEventListener;
import com.velrino.zonealarm.mobilesecurity.FCM.FcmUtils;
import com.gallarix.dagger.internal.Factory;
import dependency.InstanceProvider;

/**
 * get() resolves both providers and builds a new FcmUtils on every call; no instance is cached.
 */
public final class FcmServiceFactory implements Factory<FcmUtils> {


  private final InstanceProvider<Context> contextProvider;
  private final InstanceProvider<ProtectionEventListener> configProvider;

  public FcmServiceFactory(InstanceProvider<Context> contextProvider, InstanceProvider<ProtectionEventListener> config) {
    this.contextProvider = contextProvider;
    configProvider = config;
  }

  @Override
  public FcmUtils get() {
    return newInstance(contextProvider.get(), configProvider.get());
  }

  public static FcmServiceFactory create(InstanceProvider<Context> contextProvider, InstanceProvider<ProtectionEventListener> configProvider) {
    return new FcmServiceFactory(contextProvider, configProvider);
  }


  /**
   * Lets callers that already hold the dependencies build FcmUtils without going through the
   * providers.
   */
  public static FcmUtils newInstance(Context context, ProtectionEventListener protectionEventListener) {
    return new FcmUtils(context, protectionEventListener);
  }
}
