/*
 * Wraps a SparseBooleanArray so that equality and hashing of the holder follow the wrapped array's
 * equals and hashCode.
 */
package unnamed;

import android.util.SparseBooleanArray;

public final class SparseBooleanHolder {
    public final SparseBooleanArray bits;

    public SparseBooleanHolder(SparseBooleanArray bits) {
        this.bits = bits;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any other type, including null, is unequal.
        if (!(obj instanceof SparseBooleanHolder)) {
            return false;
        }
        return this.bits.equals(((SparseBooleanHolder) obj).bits);
    }

    @Override
    public final int hashCode() {
        return this.bits.hashCode();
    }
}
