package unnamed;

/** A value handed back as a result as it is. */
public interface ResultValue {
}
