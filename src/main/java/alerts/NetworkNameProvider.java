/*
 * Reads the active network's name for logging and reports, and returns a fixed placeholder text
 * when it can't. shouldSkipNameLookup lets callers avoid the lookup on platform levels above 26
 * when the injected PlatformChecker denies access. getNetworkName does not consult that check
 * itself.
 */
package alerts;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import app.logging.FileLogger;

public class NetworkNameProvider  {
	private ConnectivityManager connectivityManager;
	private PlatformChecker store;
	
	/**
	 * Package-private; instances come from NetworkNameProvider_Factory.
	 */
	NetworkNameProvider(ConnectivityManager connectivityManager, PlatformChecker store) {
		this.connectivityManager = connectivityManager;
		this.store = store;
	}
	
	public boolean shouldSkipNameLookup() {
		return Build.VERSION.SDK_INT > 26 && !store.canAccessNetworkName();
	}
	
	public String getNetworkName() {

		try {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			// A null active network throws here and ends in the catch block.
			if(!TextUtils.isEmpty(activeNetwork.getExtraInfo())) {
				String result = activeNetwork.getExtraInfo().replaceAll("\"", "");
				// Double quotes are stripped first; a name that is then empty or equals the
				// unknown-SSID marker is treated as a failure.
				if (!TextUtils.isEmpty(result) && !result.equals("<unknown ssid>"))
					return result;

				// The suffixes (1), (2) and (3) tell which branch failed; every branch returns the
				// same placeholder.
				String strMessage = "Can't get network name under Android O constraints (1)";
				AppHelper.logNonFatal(strMessage);
				FileLogger.warn(strMessage);
				return "unknown network name (network info failed)";
			}

			String strMessage = "Can't get network name under Android O constraints (2)";
			AppHelper.logNonFatal(strMessage);
			FileLogger.warn(strMessage);
			return "unknown network name (network info failed)";
		} catch (Exception ex) {

			// Exceptions are logged and recorded as non-fatal, never rethrown.
			com.google.firebase.crashlytics.FirebaseCrashlytics c = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
			c.log("Can't get network name under Android O constraints (3)");
			c.recordException(ex);
			String strMessage = "Can't get network name under Android O constraints (3)";
			FileLogger.warn(strMessage);
			return "unknown network name (network info failed)";
		}
	}
}
