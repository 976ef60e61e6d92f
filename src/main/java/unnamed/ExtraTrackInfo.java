/*
 * Marker type that adds no members to SuspendableOperation.
 */
package unnamed;

public interface ExtraTrackInfo extends SuspendableOperation {
}
