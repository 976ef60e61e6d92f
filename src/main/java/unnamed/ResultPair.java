package unnamed;

public final class ResultPair {
    public final MediaItemInfo2 listener;
    public final ArgumentErrorReporter session;

    /**
     * Note the argument order: the reporter comes first, the media item second.
     */
    public ResultPair(ArgumentErrorReporter errorReporter, MediaItemInfo2 mediaItem) {
        this.listener = mediaItem;
        this.session = errorReporter;
    }
}
