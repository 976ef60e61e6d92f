/*
 * Tracks a finishing job's root failure and its handler list. The volatile rootCause can be read
 * from other threads, and getException and toString both report it.
 */
package unnamed;

/**
 * The state of a job that is finishing: it no longer takes new work and waits for its children to
 * complete. rootCause is the first failure that made it cancel, or null when it finishes normally.
 */
public final class CompletionState {
    public volatile Throwable rootCause;
    /** The job's handler list; closed for children once none is left to wait for. */
    public final HandlerList handlers = new HandlerList();

    public CompletionState(Throwable rootCause) {
        this.rootCause = rootCause;
    }

    /** The failure the job finishes with, or null when none. */
    public Throwable getException() {
        // Returns rootCause as is, so a normal finish yields null.
        return rootCause;
    }

    @Override
    public String toString() {
        return "Finishing[rootCause=" + rootCause + ']';
    }
}
