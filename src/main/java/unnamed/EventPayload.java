package unnamed;

/** The data that comes with an event. */
public interface EventPayload {
}
