/*
 * Bridges Activity lifecycle events into the D360 SDK. A resume goes to D360Sdk.onResume, and any
 * extras on the activity's intent go to the push service. A start reports an ACTION_VIEW intent
 * that carries data as an opened deep link, and a stop goes to D360Sdk.onStop. The other callbacks
 * do nothing.
 */
package d360;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.log.D360Logger;

public class D360ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

  // Call onResume() and onStop() methods
  @Override
  public void onActivityResumed(Activity activity) {
    D360Logger.info(
        "[D360ActivityLifecycleCallbacks] Activity resumed: " + activity.getClass().getName());

    // D360Sdk.onResume passes this to the AppActivityWatcher as onActivityStarted, so the watcher
    // receives resumes, not starts, as its start events.
    D360Sdk.onResume(activity);

    Intent intent = activity.getIntent();
    if (intent != null && intent.getExtras() != null) {
      // The extras are tagged with the source "Activity.getIntent"; before SDK initialization the
      // handler logs an error and returns false.
      D360Sdk.getPushService()
          .handlePushPayload(intent.getExtras(), "Activity.getIntent");
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    Intent intent = activity.getIntent();
    if (intent != null
        && intent.getAction() != null
        && "android.intent.action.VIEW".contentEquals(intent.getAction())
        && intent.getData() != null) {
      D360Sdk.getUrlService().reportDeepLinkOpened(intent.getData().toString());
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    D360Logger.info(
        "[D360ActivityLifecycleCallbacks] Activity stopped: " + activity.getClass().getName());
    D360Sdk.onStop(activity);
  }

  // Placeholder callbacks to satisfy the interface
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}
}
