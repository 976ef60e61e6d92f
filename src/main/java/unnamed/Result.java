package unnamed;

/** A result a ValueProvider hands out. */
public interface Result {
}
