// Stand-in for media3 VideoGraph.Listener.
package unnamed;

/**
 * Told about a video graph's output; every callback defaults to doing nothing.
 */
public interface SessionListener {
}
