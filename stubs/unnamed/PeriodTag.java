// Stand-in for the media3 engine's period identifier (a Timeline.Period id naming where a period comes from), which no registry serves.
package unnamed;

public final class PeriodTag {
    /** The position of the period carrying tag: the tag together with the period's index in its timeline. */
    public static PeriodPosition create(PeriodTag tag, int periodIndex) {
        return new PeriodPosition(tag, periodIndex);
    }
}
