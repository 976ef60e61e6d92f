package unnamed;

/** One stored item as a KeyValueStore hands it out. */
public interface Item {
}
