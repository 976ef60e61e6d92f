/*
 * The first caller whose compare-and-set moves the state from null to CLAIMED wins and completes;
 * the argument is ignored.
 */
package unnamed;

public final class ClaimOnce extends ClaimableBase {
   public final boolean claim(Object value) {
      if (ClaimableBase.STATE.compareAndSetValue(this, null, ClaimableBase.CLAIMED)) {
         ClaimableBase.complete(this);
         return true;
      } else {
         return false;
      }
   }
}
