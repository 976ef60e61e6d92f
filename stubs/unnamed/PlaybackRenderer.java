// Stand-in for media3's Renderer contract as a player-message target (the codec renderers' interface), which no registry serves.
package unnamed;

public interface PlaybackRenderer {
    /** Handles a message the player sent to this renderer (output surface, volume, ...). */
    void handleMessage(int messageType, Object message);
}
