/*
 * An immutable pair of a microsecond time and an enabled flag; UNSET pairs the unset time value
 * with false.
 */
package unnamed;

public final class TimestampInfo {
    public static final TimestampInfo UNSET = new TimestampInfo(-9223372036854775807L, false);
    public final long timeUs;
    public final boolean enabled;

    public TimestampInfo(long timeUs, boolean enabled) {
        this.timeUs = timeUs;
        this.enabled = enabled;
    }
}
