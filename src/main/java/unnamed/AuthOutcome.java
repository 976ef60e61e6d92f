/*
 * Immutable value holding an authentication outcome's operation handle, provider, reason and
 * generation, with equals, hashCode and toString built from all four fields.
 */
package unnamed;

import java.util.Objects;

 public final class AuthOutcome {

   public final String operationHandle;
   public final String provider;
   public final String reason;
   public final long generation;

   /**
    * Takes generation first, unlike the field and toString order, so callers passing arguments by
    * position must put the long before the three strings.
    */
   public AuthOutcome(long generation, String operationHandle, String provider, String reason) {
      this.operationHandle = operationHandle;
      this.provider = provider;
      this.reason = reason;
      this.generation = generation;
   }

   public String toString() {
      return "AuthOAuthOutcome(operationHandle=" + this.operationHandle + ", provider=" + this.provider + ", reason=" + this.reason + ", generation=" + this.generation + ")";
   }

   public int hashCode() {
      // Chains the four field hashes with a factor of 31 each step, in the order operationHandle,
      // provider, reason, generation.
      return ((this.operationHandle.hashCode() * 31 + this.provider.hashCode()) * 31 + this.reason.hashCode()) * 31 + Long.hashCode(this.generation);
   }

   public boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof AuthOutcome)) {
            return false;
         } else {
            AuthOutcome that = (AuthOutcome) other;
            // operationHandle is compared directly, while provider and reason go through
            // Objects.equals, which treats two nulls as equal.
            if (!this.operationHandle.equals(that.operationHandle)) {
               return false;
            } else if (!Objects.equals(this.provider, that.provider)) {
               return false;
            } else if (!Objects.equals(this.reason, that.reason)) {
               return false;
            } else {
               return this.generation == that.generation;
            }
         }
      } else {
         return true;
      }
   }
}
