package unnamed;

/** A request sent to the log backend: a batch of per-source log requests. */
public abstract class LogRequest {
}
