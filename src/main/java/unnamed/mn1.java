package unnamed;

/** A sink that takes a boolean flag. */
public interface mn1 {
    void acceptFlag(boolean flag);
}
