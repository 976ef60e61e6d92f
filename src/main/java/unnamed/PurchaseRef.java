/*
 * Value type for one requested product, holding key, productId and basePlanId. equals and hashCode
 * compare all three fields, so equal refs act as one map key or set member.
 */
package unnamed;

/**
 * One product the Dart side asked for on connect: its own key, the store product id and the base
 * plan whose offer is listed for it.
 */
public final class PurchaseRef {
    public final String key;
    public final String productId;
    public final String basePlanId;

    public PurchaseRef(String key, String productId, String basePlanId) {
        this.key = key;
        this.productId = productId;
        this.basePlanId = basePlanId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PurchaseRef)) return false;
        PurchaseRef that = (PurchaseRef) other;
        // All three fields must be non-null, because equals and hashCode call methods on them.
        return key.equals(that.key) && productId.equals(that.productId) && basePlanId.equals(that.basePlanId);
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier combination: field hash codes 1, 2 and 3 give (1*31+2)*31+3
        // = 1026.
        return (key.hashCode() * 31 + productId.hashCode()) * 31 + basePlanId.hashCode();
    }

    @Override
    public final String toString() {
        return "PurchaseRef(key=" + key + ", productId=" + productId + ", basePlanId=" + basePlanId + ")";
    }
}
