// Stand-in for Chaquopy's com.chaquo.python.android.AndroidPlatform: points the bridged python3 at the app's Python sources.
package com.chaquo.python.android;

import android.content.Context;

import com.chaquo.python.Python;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's Python sources live in src/main/python (Chaquopy's layout). The system property
 * chaquopy.path (path-separator list) overrides where they are looked up.
 */
public class AndroidPlatform extends Python.Platform {
    public final Context context;

    public AndroidPlatform(Context context) {
        this.context = context;
    }

    @Override
    public List<String> getPath() {
        List<String> path = new ArrayList<>();
        String configured = System.getProperty("chaquopy.path");
        if (configured != null && !configured.isEmpty()) {
            for (String entry : configured.split(File.pathSeparator)) {
                if (!entry.isEmpty()) {
                    path.add(new File(entry).getAbsolutePath());
                }
            }
        } else {
            // Resolved against the working directory, not files unpacked from the app as
            // Chaquopy's AndroidPlatform does.
            path.add(new File("src/main/python").getAbsolutePath());
        }
        return path;
    }
}
