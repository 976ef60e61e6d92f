package unnamed;

/** A running byte count (read as bytesRead by downloads and count by limited streams). */
public final class ProgressCounter {
    public long bytesRead;
    public long count;
}
