/*
 * Runnable that records one key event with the tracker, passing false, the release start time, the
 * captured timestamp and the event's own time; every mode value makes the same call.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventDispatchTask implements Runnable {
   public final int mode;
   public final KeyEventTracker tracker;
   public final ReleaseTimes releaseTimes;
   public final long timestamp;
   public final KeyEvent event;

   public KeyEventDispatchTask(KeyEventTracker tracker, ReleaseTimes releaseTimes, long timestamp, KeyEvent event, int mode) {
      this.mode = mode;
      this.tracker = tracker;
      this.releaseTimes = releaseTimes;
      this.timestamp = timestamp;
      this.event = event;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      KeyEventTracker tracker = this.tracker;
      KeyEvent event = this.event;
      long timestamp = this.timestamp;
      ReleaseTimes releaseTimes = this.releaseTimes;
      switch(mode) {
         case 0:
            // Start time is read from releaseTimes when the task runs, not when it is built, so
            // changes made in between are seen.
            Long startTime = releaseTimes.startTime;
            // The captured timestamp is boxed to Long like the start time, whereas the event time
            // is passed as a primitive long.
            Long time = Long.valueOf(timestamp);
            long eventTime = event.getEventTime();
            tracker.record(false, startTime, time, eventTime);
            break;
         default:
            Long otherStartTime = releaseTimes.startTime;
            Long otherTime = Long.valueOf(timestamp);
            long otherEventTime = event.getEventTime();
            tracker.record(false, otherStartTime, otherTime, otherEventTime);
      }

   }
}
