/*
 * Single-method receiver that takes each handed-on value through accept.
 */
package unnamed;

/** Takes values handed on. */
public interface ValueSink {
    void accept(Object value);
}
