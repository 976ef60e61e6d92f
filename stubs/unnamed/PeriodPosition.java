// Stand-in for the media3 engine's period position (a period identifier with the index of the period in its timeline), which no registry serves.
package unnamed;

public final class PeriodPosition {
    public final PeriodTag tag;
    public final int periodIndex;

    public PeriodPosition(PeriodTag tag, int periodIndex) {
        this.tag = tag;
        this.periodIndex = periodIndex;
    }
}
