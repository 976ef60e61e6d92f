package unnamed;

/** The container a component factory is called with; the factories here read nothing from it. */
public interface ComponentOwner {
}
