/*
 * Value wrapper around a BillingEvent whose priority is always JobPriority.DEFAULT, so equality
 * and hashing differ only by payload.
 */
package unnamed;

public final class BillingLogEvent {
  public final BillingEvent payload;

  public BillingLogEvent(BillingEvent billingEvent) {
    this.payload = billingEvent;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof BillingLogEvent) {
      BillingLogEvent event = (BillingLogEvent) obj;
      return this.payload.equals(event.payload) && JobPriority.DEFAULT.equals(JobPriority.DEFAULT);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Multiplication binds tighter than XOR, so the payload hash is XORed with the overflowed int
    // product, multiplied again, then XORed with the priority hash.
    return (this.payload.hashCode() ^ 1000003 * 1000003) * 1000003
        ^ JobPriority.DEFAULT.hashCode();
  }

  @Override
  public final String toString() {
    return "Event{code=null, payload="
        + this.payload
        + ", priority="
        + JobPriority.DEFAULT
        + "}";
  }
}
