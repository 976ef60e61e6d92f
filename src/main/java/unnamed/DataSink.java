package unnamed;

/** Where a suspended read delivers its bytes once it resumes. */
public interface DataSink {
}
