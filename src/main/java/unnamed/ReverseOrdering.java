package unnamed;

import java.io.Serializable;

public final class ReverseOrdering extends Ordering implements Serializable {
    public final Ordering original;

    public ReverseOrdering(Ordering original) {
        super(0);
        this.original = original;
    }

    @Override
    public final Ordering inverse() {
        return original;
    }

    @Override
    public final int compare(Object left, Object right) {
        return original.compare(right, left);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ReverseOrdering) {
            return original.equals(((ReverseOrdering) object).original);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Negating the wrapped hash keeps a reversed ordering's hash apart from the original's
        // unless that hash is zero.
        return -original.hashCode();
    }

    @Override
    public final String toString() {
        return original + ".reverse()";
    }
}
