/*
 * Measures space on disk: getDirectorySize returns a plain file's length, or adds up every entry
 * beneath a directory recursively.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class FileSizeCalculator {
        public final Context context;
        public FileSizeCalculator(Context context) {
            this.context = context;
        }

        public static long getDirectorySize(File file) {
            if (!file.isDirectory()) {
                return file.length();
            }
            File[] listFiles = file.listFiles();
            long j = 0;
            // A directory whose listFiles returns null, such as an unreadable one, counts as 0
            // bytes rather than failing.
            if (listFiles != null) {
                for (File child : listFiles) {
                    j += getDirectorySize(child);
                }
            }
            return j;
        }
    }
