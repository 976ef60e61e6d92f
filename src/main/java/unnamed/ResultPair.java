package unnamed;

public final class ResultPair {
    public final MediaItem listener;
    public final ErrorReporter2 session;

    /**
     * Note the argument order: the reporter comes first, the media item second.
     */
    public ResultPair(ErrorReporter2 errorReporter, MediaItem mediaItem) {
        this.listener = mediaItem;
        this.session = errorReporter;
    }
}
