/*
 * Static MIME type helpers: normalize maps a type to a lower-case canonical form, the is* checks
 * and getTrackType classify by top-level type or exact name, and allSamplesAreSyncSamples matches
 * exact types. Only normalize changes case; the other checks compare the text as given.
 */
package unnamed;

import java.util.Locale;

/**
 * MIME type helpers: normalizing aliases, the top-level type, and whether every sample of a type
 * is a sync sample.
 */
public final class MimeTypes {
    private MimeTypes() {}

    /** Lower-cases the type and replaces the usual aliases by their standard names. */
    public static String normalize(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        // Locale.ROOT avoids locale-specific casing rules, such as the Turkish dotted and dotless
        // i, so the switch below sees the expected letters.
        mimeType = mimeType.toLowerCase(Locale.ROOT);
        switch (mimeType) {
            case "audio/x-flac":
                return "audio/flac";
            case "audio/mp3":
                return "audio/mpeg";
            case "audio/x-wav":
                return "audio/wav";
            default:
                return mimeType;
        }
    }

    /**
     * Returns the text before the first slash: "audio/mp4" gives "audio", a type with no slash
     * gives null, and "/x" gives an empty string.
     */
    public static String getTopLevelType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int indexOfSlash = mimeType.indexOf('/');
        return indexOfSlash == -1 ? null : mimeType.substring(0, indexOfSlash);
    }

    public static boolean isAudio(String mimeType) {
        return "audio".equals(getTopLevelType(mimeType));
    }

    public static boolean isVideo(String mimeType) {
        return "video".equals(getTopLevelType(mimeType));
    }

    public static boolean isImage(String mimeType) {
        return "image".equals(getTopLevelType(mimeType));
    }

    /**
     * The track type of a MIME type: 1 audio, 2 video, 3 text, 4 image, 5 metadata, -1 unknown
     * (media3's C.TRACK_TYPE_* values).
     */
    public static int getTrackType(String mimeType) {
        // Checks run in this order: "text/vtt" gives 3, "application/x-subrip" also gives 3
        // through isText, and "application/id3" falls through to the metadata list and gives 5.
        if (mimeType == null || mimeType.isEmpty()) {
            return -1;
        }
        if (isAudio(mimeType)) {
            return 1;
        }
        if (isVideo(mimeType)) {
            return 2;
        }
        if (isText(mimeType)) {
            return 3;
        }
        if (isImage(mimeType)) {
            return 4;
        }
        if ("application/id3".equals(mimeType) || "application/x-emsg".equals(mimeType)
                || "application/x-scte35".equals(mimeType) || "application/x-icy".equals(mimeType)) {
            return 5;
        }
        return -1;
    }

    public static boolean isText(String mimeType) {
        // Besides every text/ type, three application types count as text.
        return "text".equals(getTopLevelType(mimeType)) || "application/x-subrip".equals(mimeType)
            || "application/ttml+xml".equals(mimeType) || "application/cea-608".equals(mimeType);
    }

    /** Whether every sample of this type (with these codecs) can be decoded on its own. */
    public static boolean allSamplesAreSyncSamples(String mimeType, String codecs) {
        if (mimeType == null) {
            return false;
        }
        switch (mimeType) {
            case "audio/mpeg":
            case "audio/mpeg-L1":
            case "audio/mpeg-L2":
            case "audio/raw":
            case "audio/g711-alaw":
            case "audio/g711-mlaw":
            case "audio/flac":
            case "audio/ac3":
            case "audio/eac3":
            case "audio/eac3-joc":
                return true;
            case "audio/mp4a-latm":
                // Only AAC-LC, HE-AAC and HE-AACv2 (object types 2, 5, 29) qualify.
                if (codecs == null) {
                    return false;
                }
                // For example, "mp4a.40.2" splits into mp4a, 40 and 2, giving object type 2 and
                // true; "mp4a.40" has too few parts and "mp4a.40.x" fails to parse, and both give
                // false.
                String[] parts = codecs.split("\\.");
                if (parts.length < 3 || !parts[0].equals("mp4a")) {
                    return false;
                }
                try {
                    int objectType = Integer.parseInt(parts[2]);
                    return objectType == 2 || objectType == 5 || objectType == 29;
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return false;
        }
    }
}
