/*
 * An implementer needs only release; dispose, commit and getUri all have defaults.
 */
package unnamed;

/**
 * A handle on something that can be let go. release and dispose both release it; a handle on an
 * output can also commit it (make it final) and tell where it is (getUri).
 */
public interface Disposable {
    /** Releases what this handle holds. */
    void release();

    default void dispose() {
        // Has the same effect as release, so calling both releases twice.
        release();
    }

    /** Makes the held output final; a handle without an output has nothing to commit. */
    default void commit() {
        // A handle that holds an output must override this, or every call throws.
        throw new UnsupportedOperationException("Nothing to commit");
    }

    /** Where the held output is, or null when it has none. */
    default Object getUri() {
        return null;
    }
}
