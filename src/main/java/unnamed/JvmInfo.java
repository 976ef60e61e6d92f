package unnamed;

/** Facts about the virtual machine this runs on. */
public final class JvmInfo {
    private JvmInfo() {
    }

    /** Whether this runs on Android's runtime (Dalvik or ART) rather than a desktop JVM. */
    public static boolean isAndroid() {
        String vm = System.getProperty("java.vm.name", "");
        String vendor = System.getProperty("java.vendor", "");
        return "Dalvik".equals(vm) || vendor.contains("Android");
    }
}
