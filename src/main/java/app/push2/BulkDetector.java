/*
 * Detects bursts of package events. Each onAppEvent bumps a counter and reposts this Runnable on
 * the handler, so run only fires after BULK_MODE_INTERVAL passes with no further event. Exceeding
 * the threshold turns bulk mode on. The quiet-period run clears the counter and, if bulk was
 * active, calls onStart and schedules a bulk job.
 */
package app.push2;

import android.os.Handler;

import com.gallarix.core.common.prefs.DevicePreferences;
import app.logging2.SbmLogger;
import app.scan.work.AppListScheduler;

public class BulkDetector implements Runnable {

	private int eventCount = 0;

	private final PushBulkCallback listener;
	private final DevicePreferences prefs;
	private final AppListScheduler scheduler;
	private final Handler handler;

	private boolean bulkActive = false;

	public BulkDetector(DevicePreferences prefs, PushBulkCallback listener,
			AppListScheduler scheduler, Handler handler) {
		this.prefs = prefs;
		this.listener = listener;
		this.scheduler = scheduler;
		this.handler = handler;
	}

	private synchronized void resetBulk() {
		if (bulkActive) {
			SbmLogger.logInfo("resetting bulk");
			bulkActive = false;
			listener.onStart();
			scheduler.scheduleBulkJob("BulkDetector");
		}
		eventCount = 0;
	}

	public synchronized boolean isBulkMode() {
		return bulkActive;
	}

	/**
	 * should be called whenever an app package event occurs
	 */
	public synchronized void onAppEvent() {
		eventCount++;

		int threshold = prefs.getInt(DevicePreferences.IntSettingKey.BULK_COUNT_THRESHOLD);
		// Example: with a threshold of 5, the sixth event in a burst turns bulk on, and onFinish
		// fires on that event and every later one while alerts are enabled.
		if (eventCount > threshold) {
			SbmLogger.logWarning("Apps bulk mode found");
			bulkActive = true;

			if (prefs.getBoolean(DevicePreferences.BooleanSettingKey.BULK_INSTALLATION_ALERT_ENABLED)) {
				listener.onFinish();
			}
		}

		handler.removeCallbacks(this);
		handler.postDelayed(this, prefs.getLong(DevicePreferences.LongSettingKey.BULK_MODE_INTERVAL));
		SbmLogger.logInfo(String.format("apps event: %s/%s", eventCount, threshold));
	}

	@Override
	public void run() {
		resetBulk();
	}
}
