/*
 * Declares members-injection methods that ApplicationComponent inherits, so Dagger's generated
 * component also fills the fields of these three types.
 */
package app.di4;

import com.velrino.zonealarm.mobilesecurity.FCM.ZAFirebaseMessagingService;

import consent.PolicyFragment;
import consent.UploadsFragment;

public interface BaseComponent {
	void injectFirebaseMessagingService(ZAFirebaseMessagingService firebaseMessagingService);

	void injectDeviceTask(UploadsFragment deviceTask);

	void injectStatusReporter(PolicyFragment StatusReporter);
}
