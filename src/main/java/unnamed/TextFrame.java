/*
 * An immutable metadata frame whose values list must not be empty; value caches the first entry
 * when the frame is built. Equality and hashing use id, description and values.
 */
package unnamed;

import java.util.Objects;

/**
 * A text metadata frame: its id, an optional description, and one or more values.
 */
public final class TextFrame extends MetadataFrame {
    public final String description;
    public final SourceSettings values;
    /**
     * The first value.
     */
    public final String value;

    public TextFrame(String id, String description, SourceSettings values) {
        super(id);
        // Rejecting an empty list guarantees that get(0) below succeeds.
        if (values.isEmpty()) {
            throw new IllegalArgumentException();
        }
        this.description = description;
        this.values = values;
        // The first element must be a String, or construction throws ClassCastException.
        this.value = (String) values.get(0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // An exact class check, so an object of any other class is never equal.
        if (other == null || other.getClass() != TextFrame.class) {
            return false;
        }
        TextFrame that = (TextFrame) other;
        // value is left out because it always equals the first element of values.
        return Objects.equals(this.id, that.id) && Objects.equals(this.description, that.description) && this.values.equals(that.values);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.id, this.description, this.values);
    }

    @Override
    public final String toString() {
        return this.id + ": description=" + this.description + ": values=" + this.values;
    }
}
