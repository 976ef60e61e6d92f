package unnamed;

/** The log request of one log source: its client info and events. */
public abstract class AbstractLogRequest {
}
