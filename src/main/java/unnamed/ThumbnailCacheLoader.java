/*
 * Returns, each time it is invoked, the completed_export_thumbnails directory inside the
 * activity's cache directory, creating it first if needed.
 */
package unnamed;

import android.app.Activity;

import java.io.File;

import kotlin.jvm.functions.Function0;

/** Gives the bridge's thumbnail cache directory under the app cache, creating it when missing. */
public final class ThumbnailCacheLoader implements Function0 {
    public final Activity activity;

    public ThumbnailCacheLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        File directory = new File(activity.getCacheDir(), "completed_export_thumbnails");
        // The result of mkdirs is ignored, so the File comes back whether the directory already
        // existed, was just created, or could not be made.
        directory.mkdirs();
        return directory;
    }
}
