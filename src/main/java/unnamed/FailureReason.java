/*
 * Maps drop reasons to the numbers stored with them; forNumber scans the seven values in order.
 */
package unnamed;

/** Why stored events were dropped; the number is what the dropped-events record carries. */
public enum FailureReason {
    REASON_UNKNOWN(0),
    MESSAGE_TOO_OLD(1),
    CACHE_FULL(2),
    PAYLOAD_TOO_BIG(3),
    MAX_RETRIES_REACHED(4),
    INVALID_PAYLOD(5),
    SERVER_ERROR(6);

    public final int number;

    FailureReason(int number) {
        this.number = number;
    }

    public static FailureReason forNumber(int number) {
        for (FailureReason reason : values()) {
            if (reason.number == number) {
                return reason;
            }
        }
        // Unknown numbers never yield null: forNumber(2) gives CACHE_FULL and forNumber(9) gives
        // REASON_UNKNOWN.
        return REASON_UNKNOWN;
    }
}
