package unnamed;

/** A job that has child jobs attached. */
public interface ParentJob {
}
