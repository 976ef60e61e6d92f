package unnamed;

/** Takes the events delivered for one registered key. */
public interface ResultSink {
    void deliver(DownloadEvent event);
}
