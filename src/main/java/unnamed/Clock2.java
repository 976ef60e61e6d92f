package unnamed;

/** A source of time in milliseconds (wall clock or uptime, by implementation). */
public interface Clock2 {
    long getCurrentTime();
}
