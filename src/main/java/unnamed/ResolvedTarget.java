/*
 * Immutable pair of the canonical id and the component it resolved to, both fixed at construction.
 */
package unnamed;

/**
 * A share target id resolved against the apps installed now: the component to send to and the
 * catalog (canonical) id the target is known under.
 */
public final class ResolvedTarget {
    public final String canonicalId;
    public final ComponentRef component;

    public ResolvedTarget(String canonicalId, ComponentRef component) {
        this.canonicalId = canonicalId;
        this.component = component;
    }
}
