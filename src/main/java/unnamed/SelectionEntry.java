package unnamed;

/** A selected entry, identified by its key. */
public class SelectionEntry {
    public String key;
}
