package unnamed;

/** A per-type adapter handed out by an AdapterRegistry. */
public interface Adapter {
}
