package unnamed;

/** Limits of range bounds. */
public final class Bounds {
    /** The largest index a bound may take. */
    public static final int LIMIT = Integer.MAX_VALUE;

    private Bounds() {
    }
}
