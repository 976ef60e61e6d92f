/*
 * Listener for how an export run ends, also used for player analytics events. Every method is a
 * default no-op, so an implementer overrides only the callbacks it needs and inherits empty bodies
 * for the rest.
 */
package unnamed;

/**
 * Told how an export run ended: completed with its result, or failed with the result so far and
 * the failure. Both default to doing nothing.
 */
public interface ExportListener {
    /**
     * Receives the final TransformStats of a run that finished.
     */
    default void onExportCompleted(EditComposition composition, TransformStats result) {
    }

    /**
     * result holds the stats gathered before the failure, passed alongside the ExportException
     * that stopped the run.
     */
    default void onExportFailed(EditComposition composition, TransformStats result, ExportException failure) {
    }

    // The player's analytics events (the same listener type also serves them); each defaults to
    // doing nothing.

    default void onRouteChanged(EventTime eventTime, RouteMode audioAttributes) {
    }

    default void onMediaChanged(EventTime eventTime, TrackInfo trackInfo) {
    }

    default void onPlaybackFailed(EventTime eventTime, Exception error) {
    }

    default void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
    }

    default void onTrackSelection(EventTime eventTime, EventPayload payload) {
    }

    default void onMetadata(EventTime eventTime, MetadataInfo metadata) {
    }

    default void onPlaybackInfo(EventTime eventTime, PlaybackInfo playbackInfo) {
    }

    default void onEvent(EventTime eventTime, Object payload) {
    }

    default void onEvents(Object player, ValueCell events) {
    }
}
