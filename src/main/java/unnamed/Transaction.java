package unnamed;

/** A unit of work that is committed or dropped as a whole. */
public interface Transaction {
}
