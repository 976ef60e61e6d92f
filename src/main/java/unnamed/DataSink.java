package unnamed;

/** Where a suspended read delivers its bytes once it resumes. */
public interface DataSink {
    /** As a channel: its elements, received one by one. */
    Emitter iterator();

    /** As a channel: cancels it, dropping what it still holds; cause is the failure that ended its consumer, or null. */
    void cancel(Throwable cause);
}
