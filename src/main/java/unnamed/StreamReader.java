/*
 * Checks a target id in three steps, and each failure is reported as target_unavailable. The id
 * must be among the issued targets, its component must be in the installed list, and that
 * component's package must map to a KnownTarget in ShareTargets.targetsByPackage.
 */
package unnamed;

import java.util.List;

/** Resolves share target ids handed out by a bridge against the components installed now. */
public final class StreamReader {
    private StreamReader() {
    }

    /**
     * The target for targetId: its issued component must still be installed and belong to a
     * catalog target, whose canonical id comes with it. Anything else is target_unavailable.
     */
    public static ResolvedTarget resolve(String targetId, List issued, List installed) throws ResolutionException {
        ComponentRef component = null;
        for (Object entry : issued) {
            IssuedDistributionTarget target = (IssuedDistributionTarget) entry;
            // The first issued entry with this id wins; a null targetId matches nothing and ends
            // as an unknown target.
            if (target.targetId.equals(targetId)) {
                component = target.receiver;
                break;
            }
        }
        if (component == null) {
            throw new ResolutionException("target_unavailable", "Unknown distribution target", false);
        }
        // contains compares with equals, so the installed list must hold ComponentRef values equal
        // to the issued one.
        if (!installed.contains(component)) {
            throw new ResolutionException("target_unavailable", "Distribution target no longer installed", false);
        }
        KnownTarget known = (KnownTarget) ShareTargets.targetsByPackage.get(component.packageName);
        if (known == null) {
            throw new ResolutionException("target_unavailable", "Distribution target not in catalog", false);
        }
        return new ResolvedTarget(known.canonicalId, component);
    }
}
