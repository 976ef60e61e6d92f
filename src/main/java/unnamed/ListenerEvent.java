/*
 * Declares a one-argument callback; each implementation decides how to treat the untyped value.
 */
package unnamed;

/**
 * Single-method callback taking one untyped value and returning nothing.
 */
public interface ListenerEvent {
    void invoke(Object obj);
}
