/*
 * Forwards each playback event to the four reporters in the holder, always in the same order.
 */
package unnamed;

public final class InitializerRunner implements PlaybackEventSource {
    public final ReporterHolder holder;

    public InitializerRunner(ReporterHolder reporterHolder) {
        this.holder = reporterHolder;
    }

    /**
     * Each field is cast to its concrete detector type, so a holder carrying any other type fails
     * with ClassCastException.
     */
    @Override // unnamed.PlaybackEventSource
    public final void onEvent(PlaybackEvent playbackEvent) {
        ((PositionReporter) this.holder.reporter1).reportIfChanged();
        ((StuckPlayingDetector) this.holder.reporter2).maybeReportPosition();
        ((StuckPlayingNotEndingDetector) this.holder.reporter3).reportPosition();
        ((StuckSuppressedDetector) this.holder.reporter4).reportPosition();
    }
}
