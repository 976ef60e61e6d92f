/*
 * Stores the forbidden bit mask unchanged; toString shows it in decimal, so forbidding completion
 * handlers and children (1 | 2) prints "Closed[3]".
 */
package unnamed;

/**
 * The marker that closes a job's handler list (HandlerList.close) for the kinds of handler in
 * forbidden (a bit each: 1 completion handlers, 2 children, 4 cancellation handlers); none of
 * those kinds joins the list once it is there.
 */
public final class CancelReason {
    public final int forbidden;

    public CancelReason(int forbidden) {
        this.forbidden = forbidden;
    }

    @Override
    public String toString() {
        return "Closed[" + forbidden + "]";
    }
}
