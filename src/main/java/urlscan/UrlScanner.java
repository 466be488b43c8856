/*
 * Runs three kinds of work on a background thread through ThreadUtils. Each holds the
 * UrlReputationSdk class lock, so none overlaps another or any other code that locks that class.
 * The two scan paths collect up to two strings from a TrafficInterceptorManager2, depending on the
 * flag bits. They then post the result to the main thread, where ReputationUtils.buildResult turns
 * the two strings into the value passed to the callback. A failing step is logged with the
 * caller's tag and leaves its string null, so the callback still fires.
 */
package urlscan;

import android.net.Uri;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.utils.FileInfoUtils;
import com.velrino.urlrsdk.utils.ReputationUtils;
import com.velrino.vpnsdk.dns.TrafficInterceptorManager2;
import com.velrino.vpnsdk.utils.ThreadUtils;

public class UrlScanner {
	// flags: bit 1 requests the reputation lookup, bit 2 the Yara scan
	private static void scanFile(int flags, TrafficInterceptorManager2 traffic, String path, String tag, UrlReputationSdk.StringResultCallback callback) {
		synchronized (UrlReputationSdk.class) {
			// A step that is not requested or that throws leaves its value null. For example,
			// flags 1 yields a null yara, and flags 0 yields two nulls.
			String hostname = null;
			String yara = null;

			if ((flags & 1) != 0) {
				try {
					// The app id is derived from the path, and both go to mapHostname.
					String appId = FileInfoUtils.fromPath(path);
					hostname = traffic.mapHostname(path, appId);
				} catch (Throwable e) {
					UrlReputationSdk.LogE(tag, "scanFile: reputation " + e.toString());
				}
			}
			if ((flags & 2) != 0) {
				try {
					yara = traffic.getLocalAddress(path);
				} catch (Throwable e) {
					UrlReputationSdk.LogE(tag, "scanFile: Yara " + e.toString());
				}
			}

			// Copied into effectively final locals so the lambda can capture them.
			String finalHostname = hostname;
			String finalYara = yara;
			// Only the posting happens under the lock; the callback runs later on the main thread.
			ThreadUtils.runOnMainThread(() -> {
				deliverReputation(callback, finalHostname, finalYara);
			});
		}
	}

	private static void scanUri(int flags, TrafficInterceptorManager2 traffic, Uri uri, String tag, UrlReputationSdk.StringResultCallback callback) {
		synchronized (UrlReputationSdk.class) {
			String hostname = null;
			String yara = null;

			if ((flags & 1) != 0) {
				try {
					// Reads the uri through the SDK's stored context; mapHostname gets the uri's
					// string form.
					String appId = FileInfoUtils.fromUri(UrlReputationSdk.getContext(), uri);
					hostname = traffic.mapHostname(uri.toString(), appId);
				} catch (Throwable e) {
					UrlReputationSdk.LogE(tag, "scanUri: reputation " + e.toString());
				}
			}
			if ((flags & 2) != 0) {
				try {
					// The uri path uses resolveUriTarget where the file path uses getLocalAddress.
					yara = traffic.resolveUriTarget(uri);
				} catch (Throwable e) {
					UrlReputationSdk.LogE(tag, "scanUri: Yara " + e.toString());
				}
			}

			String finalHostname = hostname;
			String finalYara = yara;
			ThreadUtils.runOnMainThread(() -> {
				deliverYara(callback, finalHostname, finalYara);
			});
		}
	}

	/**
	 * Passes hostname first and the second string second to buildResult, whatever the parameter is
	 * named.
	 */
	private static void deliverReputation(UrlReputationSdk.StringResultCallback callback, String hostname, String error) {
		callback.onResult(ReputationUtils.buildResult(hostname, error));
	}

	/**
	 * Same body as deliverReputation; only scanUri calls it.
	 */
	private static void deliverYara(UrlReputationSdk.StringResultCallback callback, String hostname, String error) {
		callback.onResult(ReputationUtils.buildResult(hostname, error));
	}


	private static void applyYaraRules(TrafficInterceptorManager2 traffic, String path, String tag) {
		// Runs isBlocked on the path under the same lock as the scans, and only logs a failure.
		synchronized (UrlReputationSdk.class) {
			try {
				traffic.isBlocked(path);
			} catch (Throwable e) {
				UrlReputationSdk.LogE(tag, "setYaraRules: " + e.toString());
			}
		}
	}

	/**
	 * Returns at once; the callback fires later on the main thread.
	 */
	public static void scanFileAsync(String tag, String path, int flags, UrlReputationSdk.StringResultCallback callback, TrafficInterceptorManager2 traffic) {
		ThreadUtils.runInBackground(() -> scanFile(flags, traffic, path, tag, callback));
	}

	public static void scanUriAsync(String tag, Uri uri, int flags, UrlReputationSdk.StringResultCallback callback, TrafficInterceptorManager2 traffic) {
		ThreadUtils.runInBackground(() -> scanUri(flags, traffic, uri, tag, callback));
	}

	/**
	 * No callback is taken, so the caller is not told when the work finishes or whether it failed.
	 */
	public static void setYaraRulesAsync(String tag, String path, TrafficInterceptorManager2 traffic) {
		ThreadUtils.runInBackground(() -> applyYaraRules(traffic, path, tag));
	}

}
