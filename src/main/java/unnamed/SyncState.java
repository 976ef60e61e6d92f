/*
 * A mutable holder whose single volatile field makes each write visible to other threads.
 */
package unnamed;

/** An object whose state field is updated by compare-and-set (see MediaUtils2.casUpdate). */
public class SyncState {
    public volatile Object state;
}
