package unnamed;

/** The sink a suspended write goes to once it resumes. */
public interface SinkHandle {
}
