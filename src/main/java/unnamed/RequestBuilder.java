/*
 * Keeps the first export request and the rest, and build hands both unchanged to
 * EditCompositionBuilder.
 */
package unnamed;

/** Builds what an export runs: the first sequence of items, then any further ones, in order. */
public final class RequestBuilder {
    public final ExportRequest first;
    public final ExportRequest[] rest;

    public RequestBuilder(ExportRequest first, ExportRequest[] rest) {
        this.first = first;
        this.rest = rest;
    }

    /** The composition of the sequences, first one first, with no composition effects. */
    public EditComposition build() {
        // A fresh builder is made on every call, so each build starts from the same two fields.
        return new EditCompositionBuilder(first, rest).build();
    }
}
