/*
 * Opens a link in the Play Store app for a waiting thread: the task claims a one-shot pending
 * flag, checks that the activity is alive and the deadline not reached, then starts a VIEW intent
 * for the store package. Results return through shared atomics, launched on success and error when
 * the link is unavailable, and the latch is counted down on every path so the waiter wakes.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class PlayStoreLinkTask implements Runnable
{
   public final AtomicBoolean pending;
   public final CountDownLatch latch;
   public final Activity activity;
   public final long deadline;
   public final String url;
   public final AtomicBoolean launched;
   public final AtomicReference error;

   public PlayStoreLinkTask(AtomicBoolean pending, CountDownLatch latch, Activity activity, long deadline, String url, AtomicBoolean launched, AtomicReference error)
   {
      this.pending = pending;
      this.latch = latch;
      this.activity = activity;
      this.deadline = deadline;
      this.url = url;
      this.launched = launched;
      this.error = error;
   }

   @Override
   public final void run()
   {
      Activity activity = this.activity;

      // Only a run that flips pending from true to false goes on; if it was already cleared, the
      // latch is released at once so no waiter blocks.
      if (!this.pending.compareAndSet(true, false)) {
         this.latch.countDown();
         return;
      }

      try {
         try {
            // Unavailable when the activity is finishing or destroyed, or when the current time in
            // milliseconds has reached the deadline.
            boolean available = !activity.isFinishing() && !activity.isDestroyed() && System.currentTimeMillis() < this.deadline;
            Set checks = AuthException.codes;
            if (!available) {
               // Caught by the outer handler below, which stores a new AuthException of the same
               // kind in error.
               throw new AuthException("auth_external_link_unavailable", "external_link");
            }

            try {
               // setPackage limits the intent to the store package, so if that app is missing
               // ActivityNotFoundException is thrown rather than another app opening the link.
               Intent intent = (new Intent("android.intent.action.VIEW", Uri.parse(this.url))).setPackage("com.android.vending");
               activity.startActivity(intent);
               this.launched.set(true);
            } catch (ActivityNotFoundException | SecurityException ignored) {
               // No store app could handle the link; neither the flag nor an error is set.
            }
         } catch (Exception e) {
            // Any other exception, from the checks or the launch, is reported the same way as an
            // unavailable link.
            this.error.set(new AuthException("auth_external_link_unavailable", "external_link"));
         }
      } finally {
         this.latch.countDown();
      }
   }
}
