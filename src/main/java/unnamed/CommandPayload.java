package unnamed;

/**
 * One entry of a media metadata collection.
 */
public interface CommandPayload {
}
