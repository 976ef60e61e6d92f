/*
 * Runnable that clears the shared busy flag and then asks the owner's Controller to refresh with
 * the stored force and notify values. Because the flag is cleared first, code reading it sees it
 * free while the refresh runs.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagResetTask implements Runnable {

   public FlagResetTask(TaskHandle owner, AtomicBoolean busy, boolean force, boolean notify) {
      this.owner = owner;
      this.busy = busy;
      this.force = force;
      this.notify = notify;
   }

   @Override
   public final void run() {
      this.busy.set(false);
      Controller.refresh((Controller)this.owner.target, this.force, this.notify);
   }

   public final TaskHandle owner;
   public final AtomicBoolean busy;
   public final boolean force;
   public final boolean notify;
}
