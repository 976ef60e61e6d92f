package unnamed;

/** The collector a suspended step hands its values to once it resumes. */
public interface PendingCollector {
}
