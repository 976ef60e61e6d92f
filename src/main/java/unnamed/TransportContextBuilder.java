/*
 * Collects the parts of a TransportContext; build checks that transport and priority are set and
 * leaves payload optional.
 */
package unnamed;

public final class TransportContextBuilder {
    public String transport;
    public byte[] payload;
    public JobPriority priority;

    public final TransportContextBuilder setTransport(String transport) {
        if (transport == null) {
            // Rejects null at once instead of waiting for build.
            throw new NullPointerException("Null backendName");
        }
        this.transport = transport;
        return this;
    }

    public final TransportContext build() {
        // Gathers every missing name before throwing, so with both unset the message reads
        // "Missing required properties: backendName priority".
        String missing = "";
        if (transport == null) {
            missing = " backendName";
        }
        if (priority == null) {
            missing = missing + " priority";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new TransportContext(transport, payload, priority);
    }
}
