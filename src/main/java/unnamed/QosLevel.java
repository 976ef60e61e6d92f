/*
 * Maps each tier to a fixed int, from 0 for DEFAULT to 4 for NEVER, in declaration order.
 */
package unnamed;

/** Quality-of-service tier of a log request. */
public enum QosLevel {
    DEFAULT(0),
    UNMETERED_ONLY(1),
    UNMETERED_OR_DAILY(2),
    FAST_IF_RADIO_AWAKE(3),
    NEVER(4);

    public final int value;

    QosLevel(int value) {
        this.value = value;
    }
}
