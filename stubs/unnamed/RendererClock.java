// Stand-in for media3's MediaClock (a renderer that drives the playback position, like audio), which no registry serves.
package unnamed;

public interface RendererClock {
    long getPositionUs();
}
