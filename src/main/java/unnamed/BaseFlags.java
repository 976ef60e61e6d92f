package unnamed;

public abstract class BaseFlags extends Dispatcher2 {
    /**
     * Zero means no flag bits are set.
     */
    public static final int DEFAULT_FLAGS = 0;
}
