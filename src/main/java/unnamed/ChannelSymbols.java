/*
 * Defines the number of cells per segment and the singleton cell-state markers of a buffered
 * channel.
 */
package unnamed;

/**
 * The cell states of a buffered channel's segments, and the number of cells per segment (system
 * property kotlinx.coroutines.bufferedChannel.segmentSize, 32 by default).
 */
public final class ChannelSymbols {
    public static final int SEGMENT_SIZE = Digests.readIntProperty(32, "kotlinx.coroutines.bufferedChannel.segmentSize", 12);

    /**
     * ChannelState does not override equals, so each marker equals only itself, and cells are
     * tested against these exact instances. toString prints the given name, which can differ from
     * the field name: IN_BUFFER prints "<SHOULD_BUFFER>".
     */
    public static final ChannelState BUFFERED = new ChannelState(7, "BUFFERED", false);
    public static final ChannelState IN_BUFFER = new ChannelState(7, "SHOULD_BUFFER", false);
    public static final ChannelState RESUMING_BY_RECEIVER = new ChannelState(7, "S_RESUMING_BY_RCV", false);
    public static final ChannelState RESUMING_BY_BUFFER = new ChannelState(7, "RESUMING_BY_EB", false);
    public static final ChannelState POISONED = new ChannelState(7, "POISONED", false);
    public static final ChannelState DONE_RECEIVE = new ChannelState(7, "DONE_RCV", false);
    public static final ChannelState INTERRUPTED_SEND = new ChannelState(7, "INTERRUPTED_SEND", false);
    public static final ChannelState INTERRUPTED_RECEIVE = new ChannelState(7, "INTERRUPTED_RCV", false);
    public static final ChannelState CLOSED = new ChannelState(7, "CHANNEL_CLOSED", false);

    private ChannelSymbols() {
    }
}
