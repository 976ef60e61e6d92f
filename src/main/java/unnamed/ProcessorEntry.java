package unnamed;

/** One audio processor in a SnapshotConfig's chain. */
public interface ProcessorEntry {
}
