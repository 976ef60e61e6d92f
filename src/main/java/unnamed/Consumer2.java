package unnamed;

/**
 * Takes values one at a time.
 */
public interface Consumer2 {
    void accept(Object value);
}
