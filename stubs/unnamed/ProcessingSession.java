// Stand-in for media3 VideoGraph.
package unnamed;

/**
 * One video graph.
 */
public interface ProcessingSession {
}
