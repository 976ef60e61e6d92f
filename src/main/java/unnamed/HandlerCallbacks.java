package unnamed;

/** The callbacks a HandlerHolder2 posts to its handler. */
public interface HandlerCallbacks {
}
