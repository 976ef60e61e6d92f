package unnamed;

public final class ChannelHolder {
    /**
     * Holds the callback given as the second constructor argument.
     */
    public final ResultCallback channel;

    public ChannelHolder(e01 contract, ResultCallback callback) {
        this.channel = callback;
    }
}
