/*
 * A value object filled in by one constructor call and never changed; its version and generation
 * numbers tie the update to the surface and session that were current when it arrived.
 */
package unnamed;

import android.graphics.SurfaceTexture;

/**
 * The latest texture update seen by the preview surface listener: which owner and texture it came
 * from, the frame clock's surface version and the session generation at that moment, and when it
 * arrived (System.nanoTime).
 */
public final class Event {
    public final TextureOwner owner;
    public final SurfaceTexture surfaceTexture;
    public final long surfaceVersion;
    public final long generation;
    /**
     * Taken from System.nanoTime, so only differences between such values are meaningful, not
     * their absolute value or wall time.
     */
    public final long arrivalNs;

    public Event(TextureOwner owner, SurfaceTexture surfaceTexture, long surfaceVersion, long generation, long arrivalNs) {
        this.owner = owner;
        this.surfaceTexture = surfaceTexture;
        this.surfaceVersion = surfaceVersion;
        this.generation = generation;
        this.arrivalNs = arrivalNs;
    }
}
