/*
 * Identifies an upload destination as an immutable value built through TransportContextBuilder or
 * copied by withPriority. It is compared by content, and its fields also feed UploadJobScheduler's
 * job id.
 */
package unnamed;

import android.util.Base64;

import java.util.Arrays;

/**
 * Where events go: the backend (transport), its extras (payload, e.g. endpoint and key) and the
 * priority (firstBufferInfo) they are uploaded with.
 */
public final class TransportContext {
    public final String transport;
    public final byte[] payload;
    public final JobPriority firstBufferInfo;

    public TransportContext(String transport, byte[] payload, JobPriority priority) {
        this.transport = transport;
        this.payload = payload;
        this.firstBufferInfo = priority;
    }

    public static TransportContextBuilder builder() {
        TransportContextBuilder builder = new TransportContextBuilder();
        // Only the priority gets a default, so a caller must still set the transport before build
        // succeeds.
        builder.priority = JobPriority.DEFAULT;
        return builder;
    }

    /** The same backend and extras with another priority. */
    public final TransportContext withPriority(JobPriority priority) {
        return new TransportContext(transport, payload, priority);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TransportContext)) return false;
        TransportContext that = (TransportContext) other;
        // The payload is compared by content, not by array identity, and the priority by
        // reference, which works because enum constants are unique.
        return transport.equals(that.transport) && Arrays.equals(payload, that.payload) && firstBufferInfo == that.firstBufferInfo;
    }

    @Override
    public final int hashCode() {
        // Combines the three parts by xor and multiplication with a fixed factor, and uses
        // Arrays.hashCode so the hash agrees with the content-based equals.
        return ((transport.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(payload)) * 1000003 ^ firstBufferInfo.hashCode();
    }

    @Override
    public final String toString() {
        // NO_WRAP keeps the Base64 payload on one line; a null payload prints as an empty last
        // part.
        return "TransportContext(" + transport + ", " + firstBufferInfo + ", "
                + (payload == null ? "" : Base64.encodeToString(payload, Base64.NO_WRAP)) + ")";
    }
}
