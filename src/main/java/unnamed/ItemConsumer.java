package unnamed;

/**
 * Takes values one at a time.
 */
public interface ItemConsumer {
    void accept(Object value);
}
