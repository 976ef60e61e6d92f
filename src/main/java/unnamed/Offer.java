/*
 * Value object for an offer: product details, plan, token and the time it was queried. equals
 * compares all four fields by value.
 */
package unnamed;

public final class Offer {

    public final ProductDetail details;
    public final PurchaseRef plan;
    public final String token;
    public final long queriedAt;

    public Offer(ProductDetail details, PurchaseRef plan, String token, long queriedAt) {
        this.details = details;
        this.plan = plan;
        this.token = token;
        this.queriedAt = queriedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Offer)) return false;
        Offer that = (Offer)other;
        if (!this.details.equals(that.details)) return false;
        if (!this.plan.equals(that.plan)) return false;
        if (!this.token.equals(that.token)) return false;
        if (this.queriedAt != that.queriedAt) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes details through its product field only, then mixes in plan, token and queriedAt
        // with a multiplier of 31.
        int result = this.details.product.hashCode() * 31;
        result = HashUtils.combineHash((this.plan.hashCode() + result) * 31, this.token, 31);
        result = result + Long.hashCode(this.queriedAt);
        return result;
    }

    @Override
    public final String toString() {
        return "Offer(details=" + this.details + ", plan=" + this.plan + ", token=" + this.token + ", queriedAt=" + this.queriedAt + ")";
    }
}
