/*
 * Immutable pairing of a time source with a per-priority table. The map is stored as passed, so a
 * priority absent from it has no settings here.
 */
package unnamed;

import java.util.Map;

/** The clock and per-priority settings a job scheduler works with. */
public final class SchedulingConfig {
    public final UrlResolver clock;
    public final Map<JobPriority, ScheduleConfigValue> values;

    public SchedulingConfig(UrlResolver clock, Map<JobPriority, ScheduleConfigValue> values) {
        this.clock = clock;
        this.values = values;
    }

}
