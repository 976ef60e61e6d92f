/*
 * Immutable triple of display name, identity and origin. The constructor stores all three as given
 * without any checks, so any of them may be null.
 */
package unnamed;

/**
 * The final-artifact description given with a V2 download: its file name, the identity
 * (container, extension, MIME) the resolver reported, and how it was prepared (origin).
 */
public final class SourceOverride {
    public final String displayName;
    public final SourceIdentity identity;
    public final String origin;

    public SourceOverride(String displayName, SourceIdentity identity, String origin) {
        this.displayName = displayName;
        this.identity = identity;
        this.origin = origin;
    }
}
