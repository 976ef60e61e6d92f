/*
 * Immutable per-priority scheduling entry. The flags set is stored as passed, not copied, so a
 * shared set stays shared.
 */
package unnamed;

import java.util.Set;

/** Scheduling of one priority: base delay, longest allowed delay (ms) and the flags it waits for. */
public final class ScheduleConfigValue {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set<SchedulingFlag> flags;

    public ScheduleConfigValue(long delta, long maxAllowedDelay, Set<SchedulingFlag> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
