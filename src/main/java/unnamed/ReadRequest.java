/*
 * Carries the playback state given to a period asked to keep loading or, through the second
 * constructor, the file a read task uses.
 */
package unnamed;

import java.io.File;

/**
 * What a loading period is told when asked to continue loading: the playback position and speed
 * and when it last rebuffered; as a read task, the file it reads from (creator).
 */
public final class ReadRequest {
    public final long playbackPositionUs;
    public final float playbackSpeed;
    public final long lastRebufferRealtimeMs;
    public File creator;

    public ReadRequest(long playbackPositionUs, float playbackSpeed, long lastRebufferRealtimeMs) {
        this.playbackPositionUs = playbackPositionUs;
        this.playbackSpeed = playbackSpeed;
        this.lastRebufferRealtimeMs = lastRebufferRealtimeMs;
    }

    public ReadRequest(File creator) {
        // Both times are set to Long.MIN_VALUE + 1, the unset value, and speed to 1; creator is
        // the only field assigned afterwards.
        this(-9223372036854775807L, 1f, -9223372036854775807L);
        this.creator = creator;
    }
}
