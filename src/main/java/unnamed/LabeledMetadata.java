/*
 * Base for metadata payloads whose string form is simply the label given at construction.
 */
package unnamed;

public abstract class LabeledMetadata implements CommandPayload {
    public final String label;

    @Override
    public String toString() {
        return this.label;
    }

    public LabeledMetadata(String label) {
        this.label = label;
    }
}
