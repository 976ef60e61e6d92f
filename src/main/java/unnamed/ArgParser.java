/*
 * Validates untyped channel arguments one at a time. Strings pass through and integers are widened
 * to long. A finished export becomes an AssetHandle whose size, timestamp and duration come from
 * the export, and whose displayed width and height follow its rotation. Failures go to
 * ErrorReporter.fail under the codes invalid_argument or output_unavailable.
 */
package unnamed;

/** Argument checks for the distribution channel; every failure is an invalid_argument error. */
public final class ArgParser {
    private ArgParser() {
    }

    public static String requireString(String name, Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        ErrorReporter.fail(0, "invalid_argument", name + " must be a string");
        return null;
    }

    /** Integer and Long values are accepted, Integer widened; anything else fails. */
    public static long requireLong(String name, Object value) {
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        ErrorReporter.fail(0, "invalid_argument", name + " must be an integer");
        return 0L;
    }

    /**
     * The completed export as an asset: its file and duration, with the displayed size, which
     * swaps width and height for a quarter-turn rotation (rotation null counts as 0).
     */
    public static AssetHandle toAsset(ExportRequest export, String rotation) {
        int degrees = 0;
        if (rotation != null) {
            try {
                // Normalizes any integer, negative or above 360, into 0..359: "-90" gives ((-90 %
                // 360) + 360) % 360 = 270, and "450" gives 90. Surrounding whitespace is trimmed
                // first.
                degrees = ((Integer.parseInt(rotation.trim()) % 360) + 360) % 360;
            } catch (NumberFormatException e) {
                ErrorReporter.fail(0, "output_unavailable", "Unreadable output rotation");
            }
        }
        boolean swap = degrees == 90 || degrees == 270;
        return new AssetHandle(export.outputId, export.file, export.file.length(), export.lastModified, export.durationUs,
                swap ? export.height : export.width, swap ? export.width : export.height, degrees);
    }
}
