/*
 * Immutable pair: the constructor stores both references as given, without null checks, and
 * neither field changes afterwards.
 */
package unnamed;

/** A reserved sharing candidate awaiting publication, with its verified media when converted. */
public final class AssetRequest {
    public final SourceShareCandidate candidate;
    public final SharedAsset asset;

    public AssetRequest(SourceShareCandidate candidate, SharedAsset asset) {
        this.candidate = candidate;
        this.asset = asset;
    }
}
