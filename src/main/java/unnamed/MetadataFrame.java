/*
 * Base for frame-style metadata entries keyed by a frame id; toString shows only the id unless a
 * subclass overrides it.
 */
package unnamed;

/**
 * A metadata entry in the ID3 frame style, named by its frame id (e.g. "TIT2", "COMM", "APIC").
 */
public abstract class MetadataFrame implements CommandPayload {
    public final String id;

    public MetadataFrame(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.id;
    }
}
