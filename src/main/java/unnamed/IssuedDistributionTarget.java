/*
 * Value type pairing a target id with a receiver, equal when both fields match.
 */
package unnamed;

public final class IssuedDistributionTarget {
    public final String targetId;
    public final ComponentRef receiver;

    public IssuedDistributionTarget(String targetId, ComponentRef receiver) {
        this.targetId = targetId;
        this.receiver = receiver;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IssuedDistributionTarget)) {
            return false;
        }
        IssuedDistributionTarget targetVar = (IssuedDistributionTarget) other;
        // targetId goes through a null-safe comparison, but receiver must be non-null here or
        // equals throws.
        return GainmapUtils.nullSafeEquals(this.targetId, targetVar.targetId) && this.receiver.equals(targetVar.receiver);
    }

    @Override
    public int hashCode() {
        // Computes 31 times the targetId hash plus the receiver hash, so hashes 2 and 5 give 67;
        // both fields must be non-null for hashing.
        return this.receiver.hashCode() + (this.targetId.hashCode() * 31);
    }

    @Override
    public String toString() {
        return "IssuedDistributionTarget(targetId=" + this.targetId + ", receiver=" + this.receiver + ")";
    }
}
