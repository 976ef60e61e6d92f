// Stand-in for the device that Android's host side gives the program: its files, keys, network, media,
// browser and installed apps. The console and the tests start it the same way, before MainActivity.
package unnamed;

/** The device's part, set up once for each run before the program's activity is created. */
public final class DeviceHost {
    private DeviceHost() {
    }

    /** Readies the device for the program: called before MainActivity is built. */
    public static void start() {
    }
}
