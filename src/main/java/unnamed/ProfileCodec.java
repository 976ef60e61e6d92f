package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

/**
 * Argument checks for channel calls (invalid arguments throw AssetException "invalid_argument"),
 * stream fingerprints (byte count and SHA-256), message formatting, and the profile file magics.
 */
public class ProfileCodec {
    /** Magic of a baseline profile file ("pro\0"). */
    public static final byte[] magicPrimary = new byte[] {'p', 'r', 'o', 0};

    /** Marks a reusable continuation's slot as claimed by the suspension that is setting it up. */
    public static final ChannelState reusableClaimed = new ChannelState(7, "REUSABLE_CLAIMED", false);
    /** Magic of a profile metadata file ("prm\0"). */
    public static final byte[] magicSecondary = new byte[] {'p', 'r', 'm', 0};

    public final Object delegate;

    public ProfileCodec(Object delegate) {
        this.delegate = delegate;
    }

    private static AssetException invalid(String message) {
        return new AssetException("invalid_argument", message, false);
    }

    /**
     * The call arguments as a map with string keys, which must hold every required key and no key
     * outside required and optional.
     */
    public static Map requirePresentationFields(Object arguments, Set required, Set optional) {
        if (!(arguments instanceof Map)) {
            throw invalid("Arguments must be a map");
        }
        Map map = (Map) arguments;
        for (Object key : map.keySet()) {
            if (!(key instanceof String)) {
                throw invalid("Argument keys must be strings");
            }
            if (!required.contains(key) && !optional.contains(key)) {
                throw invalid("Unexpected argument " + key);
            }
        }
        for (Object key : required) {
            if (!map.containsKey(key)) {
                throw invalid("Missing argument " + key);
            }
        }
        return map;
    }

    /** The value as a non-blank string. */
    public static String requireValidString(String name, Object value) {
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
            throw invalid("Invalid " + name);
        }
        return (String) value;
    }

    public static String requireValue(String name, String value) {
        return requireValidString(name, value);
    }

    /** The value as a whole number (an Integer or a Long). */
    public static long requireIntegerValue(String name, Object value) {
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        throw invalid("Invalid " + name);
    }

    public static void requireCondition(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** Reads the stream to its end: the byte count and SHA-256 (lower-case hex) of its bytes. */
    public static Cache digest(InputStream stream) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] buffer = new byte[65536];
        long byteCount = 0;
        int read;
        while ((read = stream.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
            byteCount += read;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return new Cache(byteCount, hex.toString());
    }

    public static Cache digestStream(InputStream stream) throws IOException {
        return digest(stream);
    }

    public static Cache computeFingerprint(InputStream stream) throws IOException {
        return digest(stream);
    }

    /** Replaces each %s with the next argument; arguments left over are appended in brackets. */
    public static String lenientFormat(String template, Object... args) {
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /** A "#RRGGBBAA" colour as an Android ARGB int. */
    public static int parseArgbHex(String color) {
        String hex = color.substring(1);
        checkRadix(16);
        long parsed = Long.parseLong(hex, 16);
        return (int) ((parsed & 0xFFL) << 24 | parsed >>> 8);
    }

    /**
     * The size of a thumbnail of a width x height frame that fits inside maxWidth x maxHeight,
     * keeping the aspect ratio and never enlarging; at least 1x1.
     */
    public static ThumbnailSize computeThumbnailSize(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            throw invalid("Invalid source size");
        }
        double scale = Math.min(1.0, Math.min((double) maxWidth / width, (double) maxHeight / height));
        int scaledWidth = Math.max(1, (int) Math.round(width * scale));
        int scaledHeight = Math.max(1, (int) Math.round(height * scale));
        return new ThumbnailSize(Math.min(scaledWidth, maxWidth), Math.min(scaledHeight, maxHeight));
    }

    public static boolean isBlankChar(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** Checks that radix is between 2 and 36; returns it. */
    public static int checkRadix(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }

    public static int validateRadix(int radix) {
        return checkRadix(radix);
    }

    /**
     * The completed-export directory under filesDir ("completed_exports", as the channel host
     * creates its registry), made if missing, in canonical form.
     */
    public static java.io.File prepareExportDirectory(java.io.File filesDir) throws IOException {
        java.io.File directory = new java.io.File(filesDir, "completed_exports");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Completed export directory unavailable");
        }
        return directory.getCanonicalFile();
    }

    /** Resumes an (intercepted) continuation with a value or a kotlin Result failure. */
    public static void resumeDispatched(kotlin.coroutines.Continuation continuation, Object result) {
        continuation.resumeWith(result);
    }

    /** The dex profiles of a baseline.prof body (after its magic and version); see ProfileTranscoder. */
    public static DexProfile[] readProfileData(InputStream stream, byte[] version, String apkName) throws IOException {
        return ProfileTranscoder.readProfile(stream, version, apkName);
    }

    /** Completes the profiles with a baseline.profm body (after its magic and version). */
    public static DexProfile[] readProfileMetadata(InputStream stream, byte[] metadataVersion, byte[] desiredVersion,
                                                   DexProfile[] profiles) throws IOException {
        return ProfileTranscoder.readMeta(stream, metadataVersion, desiredVersion, profiles);
    }

    /** Writes the profiles in the desired version; false when that version cannot be written. */
    public static boolean writeProfile(java.io.OutputStream stream, byte[] desiredVersion, DexProfile[] profiles)
            throws IOException {
        return ProfileTranscoder.transcodeAndWriteBody(stream, desiredVersion, profiles);
    }
}
