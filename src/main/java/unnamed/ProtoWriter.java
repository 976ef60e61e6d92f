/*
 * Abstract sink for protocol-buffer tags: subclasses do the encoding, and owner links back to the
 * holder writing groups.
 */
package unnamed;

import java.io.IOException;

/** Writes protocol-buffer fields; owner is the holder that writes groups through it. */
public abstract class ProtoWriter {
    public TypedHolder owner;

    /** Writes the tag of field fieldNumber with wireType (3 opens a group, 4 closes it). */
    public abstract void writeTag(int fieldNumber, int wireType) throws IOException;
}
