package unnamed;

/** Receives messages sent to a player component by type; a target that handles none ignores them. */
public interface MessageListener {
    default void onMessage(int what, Object payload) {
    }
}
