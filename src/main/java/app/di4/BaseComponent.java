package app.di4;

import com.velrino.zonealarm.mobilesecurity.FCM.ZAFirebaseMessagingService;

import consent.DeviceTask;
import consent.StatusReporter;

/**
 * Members-injection methods that ApplicationComponent gets by extending this interface.
 */
public interface BaseComponent {
	void injectFirebaseMessagingService(ZAFirebaseMessagingService firebaseMessagingService);

	void injectDeviceTask(DeviceTask deviceTask);

	void injectStatusReporter(StatusReporter StatusReporter);
}
