/*
 * Immutable pairing of a stored module with the hash of the active module it came from.
 */
package unnamed;

/** A stored module waiting to become active, and the sha256 of the active module it was built from. */
public final class PendingActivation {
    public final ModuleArtifact artifact;
    public final String sourceHash;

    public PendingActivation(ModuleArtifact artifact, String sourceHash) {
        this.artifact = artifact;
        this.sourceHash = sourceHash;
    }
}
