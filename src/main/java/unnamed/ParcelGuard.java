/*
 * Holds the inputs and intermediate results of one profile installation and passes its outcome to
 * a caller-supplied callback. The constructor fixes the asset manager, executor, callback, APK
 * name and target profile file, and it derives the version bytes from the running SDK level. The
 * mutable fields (aotSupported, profiles, compiledBytes) start empty and are filled by other code
 * as the installation proceeds. reportResult never calls the callback on the caller's thread; it
 * posts the call to the executor. openAsset returns a stream over an asset, or null when the asset
 * can't be opened as a file descriptor.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * The working state of one profile installation (ProfileUtils.installProfile): the profile file
 * to write, the profile version this SDK level wants (null when unsupported), the profiles read
 * from the APK's assets and the bytes compiled from them. Results go to the callback on the
 * executor.
 */
public final class ParcelGuard {
    public final AssetManager assetManager;
    public final Executor executor;
    public final InstallCallback callback;
    public final String name;
    public final File file;
    public final byte[] version;
    public boolean aotSupported;
    public DexProfile[] profiles;
    public byte[] compiledBytes;

    public ParcelGuard(AssetManager assetManager, Executor executor, InstallCallback callback, String apkName, File curProfile) {
        this.assetManager = assetManager;
        this.executor = executor;
        this.callback = callback;
        this.name = apkName;
        this.file = curProfile;
        // Computed once here, so the version stays fixed for the life of this object whatever the
        // other fields become.
        this.version = desiredVersion();
    }

    /** The profile format version for this SDK level, or null when profiles aren't supported. */
    private static byte[] desiredVersion() {
        int sdk = Build.VERSION.SDK_INT;
        // Levels outside 24 to 34 return before the switch, so the default branch only ever sees
        // 31 to 34.
        if (sdk < 24 || sdk > 34) {
            return null;
        }
        switch (sdk) {
            case 24:
            case 25:
                return new byte[]{'0', '0', '1', 0};
            case 26:
                return new byte[]{'0', '0', '5', 0};
            case 27:
                return new byte[]{'0', '0', '9', 0};
            case 28:
            case 29:
            case 30:
                return new byte[]{'0', '1', '0', 0};
            default:
                return new byte[]{'0', '1', '5', 0};
        }
    }

    public void reportResult(final int code, final Object data) {
        // The code and data are captured as final values, so the callback receives exactly what
        // was passed, on whatever thread the executor runs it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.reportResult(code, data);
            }
        });
    }

    /** Opens an asset of the APK as a stream; a compressed asset can't be opened this way. */
    public FileInputStream openAsset(AssetManager assets, String path) throws IOException {
        try {
            AssetFileDescriptor descriptor = assets.openFd(path);
            return descriptor.createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // A message that mentions compression only adds a debug log line; the method returns
            // null either way.
            if (message != null && message.contains("compressed")) {
                android.util.Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
            }
            return null;
        }
    }
}
