/*
 * Decides and stores the profile-install status of the running package on API 28 and later. It
 * checks for a non-empty reference profile, reads the earlier record from the files dir, combines
 * it with the caller's flag, then overwrites the record. The record ties the installed flag to the
 * package's lastUpdateTime, so an install recorded before an app update stops counting.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the outcome of a profile installation: whether the app's reference profile exists (the
 * platform compiled it) and whether a current profile was just installed, kept in the
 * "profileInstalled" file of the files dir together with the package's lastUpdateTime, so a later
 * run can tell a fresh install from a compiled one.
 */
public final class ProfileStatus {
    /** No profile was compiled and none installed. */
    public static final int NO_PROFILE = 0;
    /** The reference profile exists: the app was compiled with a profile. */
    public static final int COMPILED_WITH_PROFILE = 1;
    /** A current profile was installed and awaits compilation. */
    public static final int AWAITING_COMPILATION = 2;
    /** The SDK level has no profile support. */
    public static final int UNSUPPORTED_API = 196608;

    private static final String CACHE_FILE = "profileInstalled";
    private static final int CACHE_VERSION = 1;

    private ProfileStatus() {
    }

    /** Works out and stores the status; returns the status code. */
    public static int recordResult(Context context, boolean installedCurrentProfile) {
        if (Build.VERSION.SDK_INT < 28) {
            return UNSUPPORTED_API;
        }
        String packageName = context.getPackageName();
        long lastUpdateTime;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            lastUpdateTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return NO_PROFILE;
        }
        File referenceProfile = new File(new File("/data/misc/profiles/ref/", packageName), "primary.prof");
        // An empty file counts as absent, so only a reference profile with content gives
        // COMPILED_WITH_PROFILE.
        boolean hasReference = referenceProfile.exists() && referenceProfile.length() > 0;
        File cache = new File(context.getFilesDir(), CACHE_FILE);
        boolean installedBefore = false;
        if (cache.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(cache))) {
                // The record is 17 bytes in DataOutputStream order: int version, int status, long
                // update time, boolean installed; the stored status is skipped.
                int version = in.readInt();
                in.readInt();
                long cachedUpdateTime = in.readLong();
                boolean cachedInstalled = in.readBoolean();
                // An earlier install counts only if nothing changed since, e.g. a cached time of
                // 1000 against a current 2000 gives false.
                installedBefore = version == CACHE_VERSION && cachedUpdateTime == lastUpdateTime && cachedInstalled;
            } catch (IOException e) {
                // A truncated record ends in EOFException, which like any other read failure means
                // no earlier install.
                installedBefore = false;
            }
        }
        boolean installed = installedCurrentProfile || installedBefore;
        // The reference profile takes precedence: with both true the status is
        // COMPILED_WITH_PROFILE.
        int status = hasReference ? COMPILED_WITH_PROFILE : installed ? AWAITING_COMPILATION : NO_PROFILE;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cache))) {
            out.writeInt(CACHE_VERSION);
            out.writeInt(status);
            out.writeLong(lastUpdateTime);
            out.writeBoolean(installed);
        } catch (IOException e) {
            // A failed write is only logged; the computed status is still returned.
            Log.w("ProfileInstaller", "Could not write the profile status", e);
        }
        return status;
    }
}
