/*
 * Reads the vendor API level reflectively from the loaded extensions object, so the extensions
 * classes are never referenced directly.
 */
package unnamed;

/** The vendor API level of the device's window extensions; 0 when there are none. */
public final class ExtensionsVersion {
    private ExtensionsVersion() {
    }

    public static int current() {
        try {
            Object extensions = LayoutComponentLoader.extensions(ExtensionsVersion.class.getClassLoader());
            return ((Integer) extensions.getClass().getMethod("getVendorApiLevel").invoke(extensions)).intValue();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return 0;
        }
    }
}
