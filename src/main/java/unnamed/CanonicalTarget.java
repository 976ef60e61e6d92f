/*
 * Pairs a catalog target with one installed component; both references are fixed at construction.
 */
package unnamed;

/** An installed component that belongs to a catalog target. */
public final class CanonicalTarget {
    public final KnownTarget target;
    public final ComponentRef component;

    public CanonicalTarget(KnownTarget target, ComponentRef component) {
        this.target = target;
        this.component = component;
    }
}
