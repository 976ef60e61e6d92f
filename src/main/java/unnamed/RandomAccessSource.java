/*
 * A sized source that can report whether it is closed and can open SeekPoints at an offset.
 */
package unnamed;

public interface RandomAccessSource {
    default boolean supportsMark() {
        return false;
    }

    long size();

    boolean isClosed();

    SeekPoints openAt(long offset);
}
