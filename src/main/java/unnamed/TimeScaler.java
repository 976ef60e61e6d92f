/*
 * Guesses a seek byte by linear interpolation between floor and ceiling, pulls the guess back a
 * little, and clamps it into the range.
 */
package unnamed;

/**
 * Estimates the byte position of a target time inside a byte range, from the average bytes per
 * time unit between the floor and ceiling (a binary-search seek guess).
 */
public final class TimeScaler {
    private TimeScaler() {}

    public static long scale(long targetTime, long floorTime, long ceilingTime, long floorByte,
                             long ceilingByte, long approxBytesPerFrame) {
        // A range with at most one byte or one time unit left cannot be narrowed, so the floor
        // byte is returned.
        if (floorByte + 1 >= ceilingByte || floorTime + 1 >= ceilingTime) {
            return floorByte;
        }
        long timeFromFloor = targetTime - floorTime;
        float bytesPerTimeUnit = (float) (ceilingByte - floorByte) / (ceilingTime - floorTime);
        long bytesToSkip = (long) (timeFromFloor * bytesPerTimeUnit);
        // Steps back a little so the guess tends to land before the target frame.
        long confidenceInterval = bytesToSkip / 20;
        // Example: floor 0/0 and ceiling 1000 bytes/100 time units with target 50 skip 500 bytes;
        // an interval of 25 and approxBytesPerFrame 10 give 465, which is then clamped to
        // [floorByte, ceilingByte - 1].
        long estimate = floorByte + bytesToSkip - approxBytesPerFrame - confidenceInterval;
        return Math.max(floorByte, Math.min(estimate, ceilingByte - 1));
    }
}
