/*
 * Callback interface for changes in how video is displayed; orientation changes carry the rotation
 * in degrees.
 */
package unnamed;

/**
 * Changes of how the video is shown: its scale (playback speed applied to frame timing) and its
 * rotation.
 */
public interface VideoEventListener {
    void onVideoScaleChanged();

    void onVideoOrientationChanged(int degrees);
}
