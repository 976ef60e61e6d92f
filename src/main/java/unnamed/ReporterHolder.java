/*
 * Bundles four reporters as final fields fixed at construction, so one object can be passed to
 * every playback event.
 */
package unnamed;

/** The four position reporters that run on each playback event. */
public final class ReporterHolder {
    /**
     * Typed as Object, so callers must cast before use.
     */
    public final Object reporter1;
    public final Object reporter2;
    public final Object reporter3;
    public final Object reporter4;

    public ReporterHolder(Object reporter1, Object reporter2, Object reporter3, Object reporter4) {
        this.reporter1 = reporter1;
        this.reporter2 = reporter2;
        this.reporter3 = reporter3;
        this.reporter4 = reporter4;
    }
}
