/*
 * A single-method callback that receives one boolean and can be the target of a lambda.
 */
package unnamed;

/** A sink that takes a boolean flag. */
public interface FlagSink {
    void acceptFlag(boolean flag);
}
