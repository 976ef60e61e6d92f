/*
 * A mutable box holding a single long value named millis.
 */
package unnamed;

public final class TimestampHolder {
    public long millis;
}
