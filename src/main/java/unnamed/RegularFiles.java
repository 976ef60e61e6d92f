/*
 * Applies one check before managed files are read: lstat the path, then throw unless it is a
 * regular file.
 */
package unnamed;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;

import java.io.File;

/**
 * The regular-file rule for managed source paths: the path itself must be a regular file, not a
 * link, directory or device (lstat does not follow a final link).
 */
public final class RegularFiles {
    private RegularFiles() {
    }

    public static void require(File file) {
        StructStat stat;
        try {
            // lstat reports on a final symbolic link itself, not its target, so a link fails the
            // S_ISREG test below. Any errno, such as a missing file, becomes io_error.
            stat = Os.lstat(file.getPath());
        } catch (ErrnoException e) {
            throw new AssetException("io_error", "Cannot inspect source file", false);
        }
        if (!OsConstants.S_ISREG(stat.st_mode)) {
            throw new AssetException("unsafe_asset_locator", "Source path is not a regular file", false);
        }
    }
}
