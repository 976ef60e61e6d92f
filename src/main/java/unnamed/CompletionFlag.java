/*
 * Holds one volatile boolean, so a flag raised on one thread is seen by readers on another.
 */
package unnamed;

/** A flag raised once something completed. */
public final class CompletionFlag {
    public volatile boolean raised;
}
