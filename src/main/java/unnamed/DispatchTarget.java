package unnamed;

/** Where a scheduled task is run. */
public interface DispatchTarget {
}
