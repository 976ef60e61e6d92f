package unnamed;

/** The callbacks a HandlerCallbacksPair posts to its handler. */
public interface HandlerCallbacks {
}
