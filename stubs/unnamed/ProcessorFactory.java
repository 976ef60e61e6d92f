// Stand-in for media3 VideoFrameProcessor.Factory.
package unnamed;

/**
 * Makes the frame processors a video graph runs its inputs through.
 */
public interface ProcessorFactory {
}
