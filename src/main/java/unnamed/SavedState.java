/*
 * A NormalizedState that holds one saved document. getClass() rejects a null document at
 * construction. Two SavedStates are equal when GainmapUtils.nullSafeEquals matches their
 * documents, and hashCode is the document's hash.
 */
package unnamed;

public final class SavedState extends NormalizedState {
    public final SourceDocumentShareSaved document;

    public SavedState(SourceDocumentShareSaved sourceDocumentShareSaved) {
        sourceDocumentShareSaved.getClass();
        this.document = sourceDocumentShareSaved;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SavedState) {
            if (GainmapUtils.nullSafeEquals(this.document, ((SavedState) obj).document)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        return this.document.hashCode();
    }

    public final String toString() {
        return "Saved(document=" + this.document + ")";
    }
}
