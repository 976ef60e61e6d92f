// Stand-in for io.flutter.view.TextureRegistry.OnTrimMemoryListener: told of the system's memory trim level.
package unnamed;

public interface TrimMemoryCallback {
    void onTrimMemory(int level);
}
