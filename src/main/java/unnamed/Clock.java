/*
 * Every instance reads the same system clocks whatever its file and id. DEFAULT and SYSTEM are one
 * shared instance that has no file.
 */
package unnamed;

import android.os.SystemClock;

import java.io.File;

/**
 * Two roles under one name. As an edit-bridge reservation it names the incoming file reserved for
 * one editing copy and that copy's id. As a time source (DEFAULT, SYSTEM) it reads the system
 * clocks the media pipeline schedules against.
 */
public final class Clock {
    public static final Clock DEFAULT = new Clock(null, "system");
    public static final Clock SYSTEM = DEFAULT;

    public final File file;
    public final String id;

    public Clock(File file, String id) {
        this.file = file;
        this.id = id;
    }

    /**
     * Counts since boot, including deep sleep, unlike uptimeMillis, which stops while the device
     * sleeps; neither follows wall-clock changes the way currentTimeMillis does.
     */
    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public final long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Only meaningful as the difference between two readings.
     */
    public final long nanoTime() {
        return System.nanoTime();
    }
}
