package unnamed;

/** The options or callback handed along with a store request. */
public interface Callback {
}
