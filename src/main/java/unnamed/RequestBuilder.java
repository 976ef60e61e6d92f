package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Builds what an export runs: the first sequence of items, then any further ones, in order. */
public final class RequestBuilder {
    public final ExportRequest first;
    public final ExportRequest[] rest;

    public RequestBuilder(ExportRequest first, ExportRequest[] rest) {
        this.first = first;
        this.rest = rest;
    }

    /** The sequences, first one first; the list cannot be changed. */
    public List build() {
        List sequences = new ArrayList(1 + rest.length);
        sequences.add(first);
        Collections.addAll(sequences, rest);
        return Collections.unmodifiableList(sequences);
    }
}
