package unnamed;

// Top-level constants for semaphore
public abstract class SemaphoreConstants {

    // Number of cells in each segment of the semaphore queue.
    public static final int segmentSize = Digests.readIntProperty(16, "kotlinx.coroutines.semaphore.segmentSize", 12);
    // Maximum number of spin cycles for acquires and releases.
    public static final int maxSpinCycles = Digests.readIntProperty(100, "kotlinx.coroutines.semaphore.maxSpinCycles", 12);

    // Cell states
    public static final ChannelState permitState = new ChannelState(7, "PERMIT", false);
    /**
     * Like the permit state, each cell state is a separate instance. Only the name argument
     * differs between them.
     */
    public static final ChannelState takenState = new ChannelState(7, "TAKEN", false);
    public static final ChannelState brokenState = new ChannelState(7, "BROKEN", false);
    public static final ChannelState cancelledState = new ChannelState(7, "CANCELLED", false);
}
