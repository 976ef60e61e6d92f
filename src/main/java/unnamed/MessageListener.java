/*
 * Optional hooks for a player component's message target; both default to doing nothing, so an
 * implementer overrides only what it needs.
 */
package unnamed;

/** Receives messages sent to a player component by type; a target that handles none ignores them. */
public interface MessageListener {
    default void onMessage(int what, Object payload) {
    }

    /** The object this target makes for its user, for targets that make one; null otherwise. */
    default Object get() {
        return null;
    }
}
