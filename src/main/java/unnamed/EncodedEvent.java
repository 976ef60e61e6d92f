/*
 * Holds one encoded event: a transport name, an optional integer code, a payload, two long
 * timestamps and a metadata map of string values. Metadata is read through accessors that supply
 * defaults, toBuilder copies every field into a fresh AccountStore, and equals and hashCode take
 * all six fields into account.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EncodedEvent {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload encodedPayload;
    public final long eventMillis;
    public final long uptimeMillis;
    public final Map autoMetadata;

    public EncodedEvent(String transportName, Integer code, EncodedPayload encodedPayload, long eventMillis, long uptimeMillis, HashMap autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }

    /**
     * A missing key reads as the empty string; a stored value that is not a String makes the cast
     * throw ClassCastException.
     */
    public final String metadataString(String key) {
        String value = (String) autoMetadata.get(key);
        return value == null ? "" : value;
    }

    /**
     * A missing key reads as 0; a stored "42" yields 42, and a non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    public final int metadataInt(String key) {
        String value = (String) autoMetadata.get(key);
        if (value == null) {
            return 0;
        }
        return Integer.valueOf(value);
    }

    /**
     * Returns null after reporting through ErrorReporter when transportName or encodedPayload is
     * null, checking the name first, so a missing name is the one reported when both are missing.
     */
    public final AccountStore toBuilder() {
        AccountStore builder = new AccountStore();
        String transportName = this.transportName;
        if (transportName != null) {
            builder.filterFunction = transportName;
            builder.accountDir = code;
            EncodedPayload payload = this.encodedPayload;
            if (payload != null) {
                builder.backupFile = payload;
                builder.atomicFile = eventMillis;
                builder.currentToken = uptimeMillis;
                // Copying into a new HashMap keeps later changes to the builder's map out of this
                // event's map.
                builder.metadata = new HashMap<>(autoMetadata);
                return builder;
            }
            ErrorReporter.reportError("Null encodedPayload");
            return null;
        }
        ErrorReporter.reportError("Null transportName");
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof EncodedEvent) {
            EncodedEvent other = (EncodedEvent) o;
            // transportName, encodedPayload and autoMetadata are dereferenced directly and must be
            // non-null; only code is compared null-safely.
            if (transportName.equals(other.transportName)) {
                Integer otherCode = other.code;
                Integer thisCode = this.code;
                if ((thisCode == null ? otherCode == null : thisCode.equals(otherCode)) && encodedPayload.equals(other.encodedPayload) && eventMillis == other.eventMillis && uptimeMillis == other.uptimeMillis
                        && autoMetadata.equals(other.autoMetadata)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the order equals checks them, by XOR and then multiplication by
        // 1000003; a null code contributes 0 and each long is reduced to an int by XORing its high
        // and low 32 bits.
        int hash = (transportName.hashCode() ^ 0xf4243) * 1000003;
        Integer code = this.code;
        int hash1 = ((hash ^ (code == null ? 0 : code.hashCode())) * 1000003 ^ encodedPayload.hashCode()) * 1000003;
        long eventMillis = this.eventMillis;
        long uptimeMillis = this.uptimeMillis;
        return autoMetadata.hashCode() ^ ((hash1 ^ (int) (eventMillis ^ eventMillis >>> 32)) * 1000003 ^ (int) (uptimeMillis ^ uptimeMillis >>> 32)) * 1000003;
    }

    @Override
    public final String toString() {
        return "EventInternal{transportName=" + transportName + ", code=" + code + ", encodedPayload=" + encodedPayload + ", eventMillis=" + eventMillis
                + ", uptimeMillis=" + uptimeMillis + ", autoMetadata=" + autoMetadata + "}";
    }
}
