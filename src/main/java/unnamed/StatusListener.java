package unnamed;

/**
 * Listener set on a RecordSource to hear about its status.
 */
public interface StatusListener {
}
