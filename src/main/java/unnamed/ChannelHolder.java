package unnamed;

public final class ChannelHolder {
    /**
     * Holds the callback given as the second constructor argument.
     */
    public final ov1 channel;

    public ChannelHolder(e01 contract, ov1 callback) {
        this.channel = callback;
    }
}
