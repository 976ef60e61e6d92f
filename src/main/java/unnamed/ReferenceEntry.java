package unnamed;

/** An entry that refers to a held object. */
public interface ReferenceEntry {
}
