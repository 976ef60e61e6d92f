/*
 * A value object for a comment frame whose equality depends on its language, description and text
 * strings.
 */
package unnamed;

import java.util.Objects;

/**
 * A comment metadata frame ("COMM"): language, description and text.
 */
public final class NoteFrame extends MetadataFrame {
    public final String language;
    public final String description;
    public final String text;

    public NoteFrame(String language, String description, String text) {
        // Every instance passes the same id string to MetadataFrame.
        super("COMM");
        this.language = language;
        this.description = description;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Exact class comparison, so other MetadataFrame types never equal a NoteFrame;
        // Objects.equals treats two null fields as equal, so frames with null descriptions can
        // still match.
        if (other == null || other.getClass() != NoteFrame.class) {
            return false;
        }
        NoteFrame that = (NoteFrame) other;
        return Objects.equals(this.description, that.description) && Objects.equals(this.language, that.language) && Objects.equals(this.text, that.text);
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal frames always share a hash
        // code.
        return Objects.hash(this.language, this.description, this.text);
    }

    @Override
    public final String toString() {
        // The inherited id comes first, then the fields in constructor order.
        return this.id + ": language=" + this.language + ", description=" + this.description + ", text=" + this.text;
    }
}
