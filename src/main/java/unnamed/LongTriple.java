/*
 * Value object holding two Longs and an Integer, with field-wise equality, a matching hash, and
 * "(first, second, third)" text.
 */
package unnamed;

import java.io.Serializable;

public final class LongTriple implements Serializable {

    public final Long first;

    public final Long second;

    public final Integer third;

    public LongTriple(Long first, Long second, Integer third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object getThird() {
        return this.third;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LongTriple)) {
            return false;
        }
        LongTriple triple = (LongTriple) other;
        // Each field's own equals is called, so every field must be non-null for equals and
        // hashCode to work.
        return this.first.equals(triple.first) && this.second.equals(triple.second) && this.third.equals(triple.third);
    }

    @Override
    public final int hashCode() {
        // Example: field hashes 1, 2 and 3 give (1 * 31 + 2) * 31 + 3 = 1026.
        return this.third.hashCode() + ((this.second.hashCode() + (this.first.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ')';
    }
}
