/*
 * Dagger module for the event database, the install-referrer client and two OkHttpClient bindings.
 * provideTrustManagers wraps the pinned public keys in one trust manager, and
 * provideSslSocketFactory puts it into a TLS SSLContext. The @Named("trusting") client combines
 * that socket factory with the same trust manager and is handed to CumulusServerConfig. The plain
 * client shares the logging interceptor and backs SimpleRequestSender. The TLS providers log
 * failures and return null instead of throwing.
 */
package app.di4;

import android.content.Context;
import android.os.Build;

import androidx.room.Room;

import app.logging.FileLogger;
import app.logging.HttpLogger;
import app.network2.CertificatePinner;
import app.network2.LoggingInterceptor;
import app.network2.PinnedTrustManager;
import app.network2.PinnedX509TrustManager;
import app.network2.SimpleRequestSender;
import app.activation3.CumulusServerConfig;

import com.android.installreferrer.api.InstallReferrerClient;
import com.velrino.zonealarm.mobilesecurity.Events.db.AppEventDB;
import dagger.Module;
import dagger.Provides;

import java.util.Set;

import javax.inject.Named;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@Module
public class AppModule {

	/**
	 * Cached Room database, null until the first provideAppEventDb call. That call builds it under
	 * the module's lock, so concurrent first callers get one instance.
	 */
	private AppEventDB appEventDb;

	@Provides
	AppEventDB provideAppEventDb(Context context) {
		synchronized (this) {
			if (appEventDb == null) {
				// Built on the application context, not on the caller's.
				// fallbackToDestructiveMigration lets Room drop and recreate the tables when the
				// schema version changes with no migration, which discards stored events.
				appEventDb = Room.databaseBuilder(context.getApplicationContext(), AppEventDB.class, "app_event_db")
						.fallbackToDestructiveMigration()
						.build();
			}
			return appEventDb;
		}
	}

	@Provides
	SimpleRequestSender provideNetworkClient(OkHttpClient okHttpClient) {
		return new SimpleRequestSender(okHttpClient);
	}

	@Provides
	InstallReferrerClient provideInstallReferrerClient(Context context) {
		// Builds a new, unconnected client on every injection.
		return InstallReferrerClient.newBuilder(context).build();
	}

	@Provides
	Interceptor provideDnsClient(HttpLogger httpLogger) {
		return new LoggingInterceptor(httpLogger);
	}


	@Provides
	@Named("trusting")
	OkHttpClient provideTrustingOkHttpClient(Interceptor dnsClient, SSLSocketFactory sslSocketFactory, TrustManager[] trustManagers) {
		OkHttpClient trustingOkHttpClient = null;
		try {
			// A null trustManagers array, or a first element that is not an X509TrustManager,
			// throws here; the catch logs it and null is returned.
			trustingOkHttpClient = new OkHttpClient.Builder()
					.addInterceptor(dnsClient)
					.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
					.build();
		} catch (Exception e) {
			FileLogger.warn("Couldn't create OkHttpClient, exception was thrown: " + e);
		}

		return trustingOkHttpClient;
	}

	@Provides
	OkHttpClient provideOkHttpClient(Interceptor dnsClient) {
		return new OkHttpClient.Builder()
				.addInterceptor(dnsClient)
				.build();
	}

	@Provides
	CumulusServerConfig provideApiClient(@Named("trusting") OkHttpClient client, Context context) {
		return new CumulusServerConfig(client, context);
	}

	@Provides
	SSLSocketFactory provideSslSocketFactory(TrustManager[] trustManagers) {
		SSLSocketFactory sslSocketFactory = null;
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagers, null);
			sslSocketFactory = sslContext.getSocketFactory();
		} catch (Exception e) {
			FileLogger.warn("Couldn't create SslSocketFactory, exception was thrown: " + e);
		}
		return sslSocketFactory;
	}

	@Provides
	TrustManager[] provideTrustManagers() {
		TrustManager[] trustManagers = null;
		try {
			Set<String> strings = CertificatePinner.getPinnedPublicKeys();

			// API 24 (N) and newer get PinnedTrustManager, and older releases get
			// PinnedX509TrustManager. When built, the array has exactly one entry, which the
			// trusting client reads as index 0.
			trustManagers = new TrustManager[]{
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
						new PinnedTrustManager(strings) : new PinnedX509TrustManager(strings)
			};
		} catch (Exception e) {
			FileLogger.warn("Couldn't create TrustManager, exception was thrown: " + e);
		}
		return trustManagers;
	}
}
