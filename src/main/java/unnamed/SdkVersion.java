/*
 * Reads SDK_INT by reflection so the class also loads on a plain JVM. Any failure, including
 * ClassNotFoundException, yields null.
 */
package unnamed;

/** The platform's SDK level (Build.VERSION.SDK_INT), or null when it can't be read (not on Android). */
public final class SdkVersion {
    public static final Integer sdkInt;

    static {
        Integer value;
        try {
            value = (Integer) Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
        } catch (Throwable e) {
            value = null;
        }
        sdkInt = value;
    }

    private SdkVersion() {
    }
}
