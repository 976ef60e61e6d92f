package unnamed;

/** The owner whose listeners a ListenerHolder keeps. */
public interface ListenerSource {
}
