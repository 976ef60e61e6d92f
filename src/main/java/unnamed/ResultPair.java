/*
 * An immutable pair of a MediaItem and an ArgumentErrorReporter.
 */
package unnamed;

public final class ResultPair {
    public final MediaItem listener;
    public final ArgumentErrorReporter session;

    /**
     * The reporter comes first here, which is the opposite of the field order.
     */
    public ResultPair(ArgumentErrorReporter errorReporter, MediaItem mediaItem) {
        this.listener = mediaItem;
        this.session = errorReporter;
    }
}
