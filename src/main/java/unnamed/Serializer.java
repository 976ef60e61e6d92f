package unnamed;

/** Reads and writes the stored value of a DataStore file. */
public interface Serializer {
}
