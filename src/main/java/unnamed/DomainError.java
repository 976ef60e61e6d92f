/*
 * Value object for an error tagged with a domain, a description and a reason, carrying a fixed
 * placeholder label through LabeledMetadata; equality and hashing cover all three strings, which
 * must be non-null for equals and hashCode.
 */
package unnamed;

public final class DomainError extends LabeledMetadata {
    public final String domain;
    public final String description;
    public final String reason;

    public DomainError(String domain, String description, String reason) {
        super("----");
        this.domain = domain;
        this.description = description;
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DomainError.class != obj.getClass()) {
            return false;
        }
        DomainError domainError = (DomainError) obj;
        if (!this.description.equals(domainError.description) || !this.domain.equals(domainError.domain) || !this.reason.equals(domainError.reason)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.reason.hashCode() + HashUtils.combine(HashUtils.combine(527, this.domain, 31), this.description, 31);
    }

    @Override
    public final String toString() {
        // The reason is left out of this text even though it takes part in equality.
        return this.label + ": domain=" + this.domain + ", description=" + this.description;
    }
}
