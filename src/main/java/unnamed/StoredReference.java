package unnamed;

/** A reference kept in storage. */
public interface StoredReference {
}
