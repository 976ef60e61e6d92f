package unnamed;

/**
 * An entry a RecordSource loads, together with a set of keys.
 */
public interface RecordEntry {
}
