/*
 * Exposes the exclusive-owner thread slot of AbstractOwnableSynchronizer through a static setter,
 * and labels itself with its target's toString. run does nothing.
 */
package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnerSync extends AbstractOwnableSynchronizer implements Runnable {

  public final SyncTarget owner;

  public OwnerSync(SyncTarget target) {
    this.owner = target;
  }

  /**
   * setExclusiveOwnerThread is protected in another package, so this static helper is the way for
   * callers in this package to set it.
   */
  public static void setOwner(OwnerSync sync, Thread thread) {
    sync.setExclusiveOwnerThread(thread);
  }

  @Override
  public final void run() {}

  @Override
  public final String toString() {
    return this.owner.toString();
  }
}
