// Stand-in for media3's renderer event-listener types (video, audio, text and metadata outputs a renderers factory wires renderers to).
package unnamed;

public interface Listener {
}
