/*
 * Lazily builds one shared campaign repository, wiring the cache, storage, network and
 * trigger-event cache objects with the current SDK config. The singleton then hands that same
 * instance to every caller.
 */
package app.rtt2;

import android.content.Context;

import com.moengage.core.SdkConfig;

import kotlin.jvm.internal.Intrinsics;

import network.NetworkProvider;
import rtt.CampaignRepository;
import rtt.TriggerEventsCache;
import storage.CacheProvider;
import storage.StorageProvider;

public final class RttManagerProvider {

	public static final RttManagerProvider instance;

	/**
	 * Volatile, so the unsynchronized first read in getManager sees a fully built repository once
	 * another thread has published it.
	 */
	private static volatile CampaignRepository cachedManager;

	private RttManagerProvider() {    }

	static {
		instance = new RttManagerProvider();
	}

	/**
	 * Only the context from the call that builds the repository is used; later calls return the
	 * cached repository and ignore theirs.
	 */
	public final CampaignRepository getManager(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		CampaignRepository manager = cachedManager;
		if (manager == null) {
			// Double-checked locking: the second read under the class lock stops two threads that
			// both saw null from building two repositories.
			synchronized (RttManagerProvider.class) {
				manager = cachedManager;
				if (manager == null) {
					CacheProvider cacheProvider = new CacheProvider();
					StorageProvider storageProvider = new StorageProvider(cacheProvider);
					SdkConfig sdkConfig = SdkConfig.getConfig();
					Intrinsics.checkNotNullExpressionValue(sdkConfig, "SdkConfig.getConfig()");
					NetworkProvider networkProvider = new NetworkProvider(context, sdkConfig);
					TriggerEventsCache cache = new TriggerEventsCache();
					SdkConfig sdkConfig2 = SdkConfig.getConfig();
					Intrinsics.checkNotNullExpressionValue(sdkConfig2, "SdkConfig.getConfig()");
					manager = new CampaignRepository(storageProvider, networkProvider, cache, sdkConfig2);
				}
				cachedManager = manager;
			}
		}
		return manager;
	}


}
