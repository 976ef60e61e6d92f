package unnamed;

/** The object a task reports an event about; tasks synchronize on it while they read it. */
public interface TaskTarget {
}
