/*
 * Wraps a single TimeRange that is set once at construction.
 */
package unnamed;

public final class SourceHolder {

    public final TimeRange source;

    public SourceHolder(TimeRange timeRange) {
        this.source = timeRange;
    }
}
