package unnamed;

/**
 * The state of a future: its value (null while pending), its listeners and its waiting threads.
 */
public class FutureState {
    public volatile Object value;
    public volatile ListenerNode listeners;
    public volatile WaiterNode waiters;
}
