package unnamed;

/**
 * Maps a value to another (e.g. the key it is ordered by).
 */
public interface KeyExtractor {
    Object apply(Object value);
}
