// Stand-in for media3's ExoPlayerImpl (the playback engine, which no registry serves): keeps the state callers set and becomes ready for a readable file; decodes and plays nothing (one blank frame per surface).
package unnamed;

import android.view.Surface;
import java.util.ArrayList;
import java.util.List;

public final class DisplayInfo {
    /** Listeners of player events; dispatch hands each the event number and payload. */
    public static final class EventSet {
        public final List<Object> listeners = new ArrayList<>();
        public int lastEvent = -1;
        public Object lastPayload;

        /**
         * Only the last event is recorded and no listener is called, unlike media3's listener set,
         * which hands each event to every listener.
         */
        public void dispatch(int event, Object payload) {
            lastEvent = event;
            lastPayload = payload;
        }
    }

    public final EventSet events = new EventSet();
    public final List mediaPeriods = new ArrayList();
    public final Period period = new Period();
    public PlaybackInfo playbackInfo = PlaybackInfo.createDummy(null);
    public boolean enabledFlag;
    public int pendingCount;
    public long discontinuityPositionUs;
    public boolean hasPendingDiscontinuity;
    public int maskingWindowIndex = -1;
    public long maskingWindowPositionMs;
    public Surface surface;
    public boolean playWhenReady;
    public long positionMs;
    public long durationMs = -9223372036854775807L;
    public boolean released;
    /** Release time (System.nanoTime) of the last frame drawn: the buffer timestamp the surface's consumer gets. */
    public long lastReleaseTimeNs;

    public MediaItem mediaItem;
    public boolean prepared;

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int playbackState = 1;

    /**
     * Loads nothing: a media item whose file the retriever can read becomes ready at once, with the
     * duration the retriever gives; any other fails as a source error and the player stays idle.
     */
    public void prepare() {
        prepared = true;
        if (released || playbackState != 1) {
            return;
        }
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            android.net.Uri uri = mediaItem == null || mediaItem.localConfiguration == null ? null : mediaItem.localConfiguration.uri;
            java.io.File file = uri == null || uri.getPath() == null ? null : new java.io.File(uri.getPath());
            if (file == null || !file.isFile()) {
                throw new java.io.FileNotFoundException(String.valueOf(uri));
            }
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                durationMs = Long.parseLong(duration);
            }
        } catch (Exception e) {
            // Every failure, whether a missing file, an unreadable source or a duration that will
            // not parse, gets this one code, while ExoPlayer picks the error code from the cause.
            PlaybackEvent error = new PlaybackEvent("Source error", e, 2005);
            for (Object listener : new ArrayList<>(events.listeners)) {
                if (listener instanceof PlaybackEventSource) {
                    ((PlaybackEventSource) listener).onError(error);
                }
            }
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The state jumps from 1 straight to 3, while ExoPlayer passes through buffering (2)
        // before it is ready.
        setState(3);
        renderFirstFrame();
    }

    /**
     * Once ready with a video surface, draws one blank frame into it and tells the listeners the
     * first frame was rendered (decodes nothing).
     */
    private void renderFirstFrame() {
        Surface surface = this.surface;
        if (released || playbackState != 3 || surface == null || !surface.isValid()) {
            return;
        }
        long releaseTimeNs = System.nanoTime();
        try {
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
            lastReleaseTimeNs = releaseTimeNs;
        } catch (RuntimeException e) {
            return;
        }
        for (Object listener : new ArrayList<>(events.listeners)) {
            if (listener instanceof PlaybackEventSource) {
                ((PlaybackEventSource) listener).onRenderedFirstFrame();
            }
        }
    }

    private void setState(int state) {
        if (state == playbackState) {
            return;
        }
        playbackState = state;
        for (Object listener : new ArrayList<>(events.listeners)) {
            if (listener instanceof PlaybackEventSource) {
                ((PlaybackEventSource) listener).onPlaybackStateChanged(state);
            }
        }
    }

    /** Takes a new playback info from the playback thread. */
    public void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, boolean positionDiscontinuity,
                                   long discontinuityWindowStartPositionUs, long oldMaskingPositionMs,
                                   int oldMaskingWindowIndex) {
        // Only the info is stored: the other arguments are ignored and no listener is told, unlike
        // ExoPlayer.
        this.playbackInfo = playbackInfo;
    }

    public void addListener(Object listener) {
        events.listeners.add(listener);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        renderFirstFrame();
    }

    public void clearVideoSurface(Surface surface) {
        if (surface != null && surface == this.surface) {
            this.surface = null;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // No listener is told of the change, while ExoPlayer calls onPlayWhenReadyChanged.
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // This only stores the clamped value (-5 gives 0) and tells no listener, while ExoPlayer
        // reports a seek discontinuity.
        this.positionMs = Math.max(0, positionMs);
    }

    public long getPositionMs() {
        // The position never advances while playing, unlike ExoPlayer's, which moves with
        // playback.
        return positionMs;
    }

    public long getPosition() {
        return positionMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public long getContentDuration() {
        return durationMs;
    }

    public long getStartOffset() {
        return 0;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getSuppressionReason() {
        return 0;
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == 3 && getSuppressionReason() == 0;
    }

    public StreamState getTimeline() {
        return playbackInfo.timeline;
    }

    public int getCurrentWindowIndex() {
        return maskingWindowIndex == -1 ? 0 : maskingWindowIndex;
    }

    public int getWindowIndex() {
        return getCurrentWindowIndex();
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    public int getPeriodIndex() {
        return 0;
    }

    public void release() {
        released = true;
        surface = null;
        playWhenReady = false;
        playbackState = 1;
    }
}
