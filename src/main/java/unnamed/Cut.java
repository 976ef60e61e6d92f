/*
 * Cuts compare by endpoint first. On a tie they compare by whether each cut places its own
 * endpoint below itself, so the cut that lets the endpoint in sorts first. equals reuses
 * compareTo, and hashCode uses only the endpoint, so equal cuts hash alike.
 */
package unnamed;

import java.io.Serializable;

/**
 * One end of a range: a point on the line of values, between or at values. Cuts order by their
 * endpoints; subclasses tell whether the endpoint itself lies below the cut.
 */
public abstract class Cut implements Comparable, Serializable {
    public final Comparable endpoint;

    public Cut(Comparable endpoint) {
        this.endpoint = endpoint;
    }

    /** Whether value lies above this cut. */
    public abstract boolean isLessThan(Comparable value);

    public abstract void describeAsLowerBound(StringBuilder sb);

    public abstract void describeAsUpperBound(StringBuilder sb);

    public Comparable endpoint() {
        return endpoint;
    }

    /** Orders by endpoint; at equal endpoints the cut that lets the endpoint in comes first. */
    public int compareCuts(Cut that) {
        // An InfiniteCut of kind 0 always sorts after this cut and one of kind 1 before it,
        // without its endpoint being read.
        if (that instanceof InfiniteCut && ((InfiniteCut) that).kind <= 1) {
            return ((InfiniteCut) that).kind == 0 ? -1 : 1;
        }
        int result = endpoint.compareTo(that.endpoint);
        if (result != 0) {
            return result;
        }
        boolean thisBelow = isLessThan(endpoint);
        boolean thatBelow = that.isLessThan(that.endpoint);
        // For example, at equal endpoints 5, if only this cut's isLessThan(5) is true, the result
        // is -1.
        return thisBelow == thatBelow ? 0 : (thisBelow ? -1 : 1);
    }

    @Override
    public int compareTo(Object that) {
        return compareCuts((Cut) that);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Cut)) {
            return false;
        }
        try {
            return compareTo(object) == 0;
        } catch (ClassCastException wrongType) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return endpoint == null ? 0 : endpoint.hashCode();
    }
}
