package unnamed;

/**
 * Single-method callback taking one untyped value and returning nothing.
 */
public interface ValueCallback2 {
    void invoke(Object obj);
}
