/*
 * One shared instance; the private constructor stops others, so comparing by identity is enough.
 */
package unnamed;

/** A non-null marker value. */
public final class Sentinel {
    public static final Sentinel INSTANCE = new Sentinel();

    private Sentinel() {
    }

    @Override
    public String toString() {
        return "Sentinel";
    }
}
