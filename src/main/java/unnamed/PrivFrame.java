/*
 * PRIV-labelled metadata that holds an owner string and raw bytes; two frames are equal when both
 * the owner and the byte contents match.
 */
package unnamed;

import java.util.Arrays;

public final class PrivFrame extends LabeledMetadata {
    public final String owner;
    public final byte[] data;

    public PrivFrame(String str, byte[] bArr) {
        super("PRIV");
        this.owner = str;
        this.data = bArr;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so an instance of another LabeledMetadata type never matches.
        if (obj == null || PrivFrame.class != obj.getClass()) {
            return false;
        }
        PrivFrame privFrame = (PrivFrame) obj;
        if (this.owner.equals(privFrame.owner) && Arrays.equals(this.data, privFrame.data)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the byte contents rather than the array identity, which keeps it consistent with
        // equals.
        return Arrays.hashCode(this.data) + HashUtil.combine(527, this.owner, 31);
    }

    @Override
    public final String toString() {
        // Prints only the label and owner; the data bytes are left out.
        return this.label + ": owner=" + this.owner;
    }
}
