/*
 * Counts activity events. Each time the count reaches the threshold, it opens the send-log screen,
 * resets the count and tells the tracker a warning was shown.
 */
package app.logging;

import android.app.Activity;

import com.velrino.zonealarm.mobilesecurity.Logger.SendLogActivity;

import app.settings.ProtectionEventListener;

import kotlin.jvm.internal.Intrinsics;

public final class SendLogTrigger {
   private int count;
   private final int threshold;
   private final ProtectionEventListener tracker;

   public SendLogTrigger(int threshold, ProtectionEventListener tracker) {
      Intrinsics.checkNotNullParameter(tracker, "tracker");
      this.threshold = threshold;
      this.tracker = tracker;
   }

   public final void countActivity(Activity activity) {
      ++this.count;
      // With a threshold of 3, the third and sixth calls launch the screen, because the count
      // returns to zero after each launch.
      if(this.count == this.threshold) {
         SendLogActivity.launch(activity);
         this.count = 0;
         this.tracker.onWarningShown();
      }

   }
}
