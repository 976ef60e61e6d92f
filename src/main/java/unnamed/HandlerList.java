package unnamed;

/**
 * The handler list of a finishing job (CompletionState.handlers). closedKinds holds the kinds of
 * handler (CancelReason bits) that may no longer join it.
 */
public final class HandlerList {
    public volatile int closedKinds;
    /** The marker the list was last closed with, or null while it is open. */
    public volatile CancelReason closedBy;

    /** Closes the list for the kinds in kinds, with marker last in it. */
    public synchronized void close(CancelReason marker, int kinds) {
        closedKinds |= kinds;
        closedBy = marker;
    }
}
