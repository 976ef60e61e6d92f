/*
 * Static helpers for the method channel and the project model. The require methods check loosely
 * typed call arguments and throw AssetException with invalid_argument; parseProject and
 * parseEffect check a project map the same way but report invalid_project, unsupported_feature,
 * unsupported_timing, time_out_of_range or asset_unavailable, and build a PlaybackClock whose
 * displayKey later decides whether two snapshots show the same frames. digest streams a whole
 * input through SHA-256, and the profile methods forward to ProfileTranscoder.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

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

    /**
     * Every argument-check failure goes through here, so the code and the final flag stay uniform.
     */
    private static AssetException invalid(String message) {
        return new AssetException("invalid_argument", message, false);
    }

    /**
     * The call arguments as a map with string keys, which must hold every required key and no key
     * outside required and optional.
     */
    public static Map requirePresentationFields(Object arguments, Set required, Set optional) {
        // Null is not a Map, so missing arguments fail here too.
        if (!(arguments instanceof Map)) {
            throw invalid("Arguments must be a map");
        }
        Map map = (Map) arguments;
        // Extra keys are checked before missing ones: a map with both a stray key and a gap
        // reports the stray key.
        for (Object key : map.keySet()) {
            if (!(key instanceof String)) {
                throw invalid("Argument keys must be strings");
            }
            // A key in both sets counts once; optional keys need not appear.
            if (!required.contains(key) && !optional.contains(key)) {
                throw invalid("Unexpected argument " + key);
            }
        }
        // With an empty required set, an empty map passes.
        for (Object key : required) {
            if (!map.containsKey(key)) {
                throw invalid("Missing argument " + key);
            }
        }
        return map;
    }

    /** The value as a non-blank string. */
    public static String requireValidString(String name, Object value) {
        // trim removes only characters up to U+0020, so "  " fails while a string of other Unicode
        // spaces, such as U+00A0, passes.
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
            throw invalid("Invalid " + name);
        }
        return (String) value;
    }

    /**
     * The same check with a String-typed value: null and blank strings still fail.
     */
    public static String requireValue(String name, String value) {
        return requireValidString(name, value);
    }

    /** The value as a whole number (an Integer or a Long). */
    public static long requireIntegerValue(String name, Object value) {
        // Only these two boxed types pass; a Double 3.0, a Short or a String "3" is rejected.
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        throw invalid("Invalid " + name);
    }

    public static void requireCondition(String message, boolean condition) {
        if (!condition) {
            // Unlike the other checks this throws IllegalStateException, so it is not reported as
            // an argument error.
            throw new IllegalStateException(message);
        }
    }

    /** Reads the stream to its end: the byte count and SHA-256 (lower-case hex) of its bytes. */
    public static Cache digest(InputStream stream) throws IOException {
        // The stream is read to its end but not closed; the caller keeps ownership of it.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // Reads of 64 KiB; byteCount adds the counts actually returned, so short reads are counted
        // correctly.
        byte[] buffer = new byte[65536];
        long byteCount = 0;
        int read;
        while ((read = stream.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
            byteCount += read;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte gives two digits, high nibble first; the masks undo the sign of Java's
            // signed byte, so 0xAB (-85) gives a then b.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return new Cache(byteCount, hex.toString());
    }

    /**
     * Delegates to digest unchanged, as does computeFingerprint below.
     */
    public static Cache digestStream(InputStream stream) throws IOException {
        return digest(stream);
    }

    public static Cache computeFingerprint(InputStream stream) throws IOException {
        return digest(stream);
    }

    /** Replaces each %s with the next argument; arguments left over are appended in brackets. */
    public static String lenientFormat(String template, Object... args) {
        // The capacity guesses 16 characters per argument; it only sizes the buffer.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            // Placeholders are matched left to right; once they run out the loop stops and the
            // remaining arguments go to the bracketed tail.
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            // append(Object) writes "null" for a null argument.
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        // Template text after the last used placeholder, including any %s left without an
        // argument.
        builder.append(template, templateStart, template.length());
        // Example: "a=%s" with 1, 2, 3 gives "a=1 [2, 3]"; "%s and %s" with 1 gives "1 and %s".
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
        // substring(1) drops the leading #; the rest is not length-checked here.
        String hex = color.substring(1);
        checkRadix(16);
        // Parsed as a long, since eight hex digits can exceed Integer.MAX_VALUE.
        long parsed = Long.parseLong(hex, 16);
        // The low byte (AA) moves to the top and RRGGBB shifts down: "#11223344" gives 0x44112233.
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
        // The min with 1.0 prevents enlarging. Example: 4000x3000 into 320x320 gives scale min(1,
        // 0.08, 0.1067) = 0.08, so 320x240.
        double scale = Math.min(1.0, Math.min((double) maxWidth / width, (double) maxHeight / height));
        // Rounding and the floor of 1 are clamped again to the limits on the return line.
        int scaledWidth = Math.max(1, (int) Math.round(width * scale));
        int scaledHeight = Math.max(1, (int) Math.round(height * scale));
        return new ThumbnailSize(Math.min(scaledWidth, maxWidth), Math.min(scaledHeight, maxHeight));
    }

    public static boolean isBlankChar(char c) {
        // isSpaceChar also catches Unicode space separators such as U+00A0, which isWhitespace
        // excludes.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** Checks that radix is between 2 and 36; returns it. */
    public static int checkRadix(int radix) {
        // Character.MIN_RADIX and MAX_RADIX are 2 and 36.
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }

    /**
     * Alias for checkRadix.
     */
    public static int validateRadix(int radix) {
        return checkRadix(radix);
    }

    /**
     * The completed-export directory under filesDir ("completed_exports", as the channel host
     * creates its registry), made if missing, in canonical form.
     */
    public static java.io.File prepareExportDirectory(java.io.File filesDir) throws IOException {
        // A path that exists as a plain file fails too: isDirectory is false and mkdirs cannot
        // create over it.
        java.io.File directory = new java.io.File(filesDir, "completed_exports");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Completed export directory unavailable");
        }
        // Canonical form resolves symbolic links and dot segments, so later path comparisons see
        // one spelling.
        return directory.getCanonicalFile();
    }

    /** Resumes an (intercepted) continuation with a value or a kotlin Result failure. */
    public static void resumeDispatched(kotlin.coroutines.Continuation continuation, Object result) {
        // result must be what resumeWith expects: the success value itself or a kotlin Result
        // failure.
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
    /**
     * The source id of a source media URI: only content://<authority>/<sourceId> with no query or
     * fragment, the id being "source-" and a lower-case UUID (SourceHostController.buildShareUri
     * builds these). Share URIs (/share/...) go through ShareUri.parseShareId instead. A rejected
     * URI is reported as asset_unavailable.
     */
    public static String validateContentSource(String scheme, String host, String authority, String path, String query,
            String fragment) {
        // Drops the leading slash; a relative or missing path leaves sourceId null and fails
        // below.
        String sourceId = path != null && path.startsWith("/") ? path.substring(1) : null;
        // Every part must hold at once: the host must equal the expected authority, any non-null
        // query or fragment rejects the URI, and the id must match the source-name pattern.
        if ("content".equals(scheme) && host != null && host.equals(authority) && query == null && fragment == null
                && sourceId != null && MediaFileNames.SOURCE_NAME_PATTERN.matches(sourceId)) {
            return sourceId;
        }
        // Every rejection uses the same code and message, so callers cannot tell which part
        // failed.
        throw new AssetException("asset_unavailable", "Invalid source URI", false);
    }

    /**
     * Starts with a letter or digit, then letters, digits, dot, underscore or hyphen;
     * projectIdentifier also caps the length at 128.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");
    /**
     * # and exactly eight hex digits in either case, read as RRGGBBAA.
     */
    private static final Pattern COLOR = Pattern.compile("#[0-9A-Fa-f]{8}");
    /**
     * 2^53 - 1, the largest integer a double holds exactly; revisions and times above it are
     * rejected.
     */
    private static final long MAX_SAFE_INTEGER = 9007199254740991L;

    private static AssetException invalidProject(String message) {
        return new AssetException("invalid_project", message, false);
    }

    /** The map's keys must be exactly required plus any of optional. */
    private static Map projectMap(Object value, String name, Set required, Set optional) {
        // Unlike requirePresentationFields, keys are not required to be strings; a non-string key
        // just fails the set test.
        if (!(value instanceof Map)) {
            throw invalidProject("Invalid " + name);
        }
        Map map = (Map) value;
        for (Object key : map.keySet()) {
            if (!required.contains(key) && !optional.contains(key)) {
                throw invalidProject("Unexpected key in " + name);
            }
        }
        // Unexpected keys are reported before missing ones.
        if (!map.keySet().containsAll(required)) {
            throw invalidProject("Missing key in " + name);
        }
        return map;
    }

    private static Set keys(String... names) {
        // A HashSet, so duplicate names collapse.
        return new HashSet(Arrays.asList(names));
    }

    private static long projectLong(Map map, String key, long min, long max) {
        Object value = map.get(key);
        // A Double such as 2.0 is rejected even when whole.
        if (!(value instanceof Integer) && !(value instanceof Long)) {
            throw invalidProject("Invalid " + key);
        }
        long result = ((Number) value).longValue();
        // Both bounds are inclusive.
        if (result < min || result > max) {
            throw invalidProject(key + " out of range");
        }
        return result;
    }

    /** A finite number in [min, max]; the codec may hand whole numbers over as Integer or Long. */
    private static double projectDouble(Map map, String key, double min, double max) {
        Object value = map.get(key);
        if (!(value instanceof Double) && !(value instanceof Integer) && !(value instanceof Long)) {
            throw invalidProject("Invalid " + key);
        }
        double result = ((Number) value).doubleValue();
        // NaN fails every comparison, so it is tested directly; infinities fail the range test.
        if (Double.isNaN(result) || result < min || result > max) {
            throw invalidProject(key + " out of range");
        }
        return result;
    }

    private static String projectIdentifier(Object value, String name) {
        // The length check runs before the regex; null or a non-String fails the instanceof.
        if (value instanceof String && ((String) value).length() <= 128 && IDENTIFIER.matcher((String) value).matches()) {
            return (String) value;
        }
        throw invalidProject("Invalid " + name);
    }

    private static String projectColor(Object value, String name) {
        if (value instanceof String && COLOR.matcher((String) value).matches()) {
            return (String) value;
        }
        throw invalidProject("Invalid " + name);
    }

    /** {startUs, endUs}: a non-empty half-open range of microseconds. */
    private static TimeInterval projectRange(Object value, String name) {
        Map map = projectMap(value, name, keys("startUs", "endUs"), Collections.EMPTY_SET);
        long start = projectLong(map, "startUs", 0L, MAX_SAFE_INTEGER);
        long end = projectLong(map, "endUs", 0L, MAX_SAFE_INTEGER);
        // Equal bounds are empty: {0, 0} fails, and {0, 1} is the shortest valid range.
        if (end <= start) {
            throw invalidProject("Empty " + name);
        }
        return new TimeInterval(start, end);
    }

    /** {left, top, width, height}: a non-empty rectangle inside the frame, in 0..1 units. */
    private static CropRect projectRect(Object value, String name) {
        Map map = projectMap(value, name, keys("left", "top", "width", "height"), Collections.EMPTY_SET);
        double left = projectDouble(map, "left", 0.0, 1.0);
        double top = projectDouble(map, "top", 0.0, 1.0);
        double width = projectDouble(map, "width", 0.0, 1.0);
        double height = projectDouble(map, "height", 0.0, 1.0);
        // Zero width or height fails, and the rectangle must end inside the frame: left 0.5 with
        // width 0.6 reaches 1.1 and fails.
        if (width <= 0.0 || height <= 0.0 || left + width > 1.0 || top + height > 1.0) {
            throw invalidProject("Invalid " + name);
        }
        return new CropRect(left, top, width, height);
    }

    /**
     * Volumes are percentages; without audio mixing (capability audio.mix is off) only mute (0)
     * and unchanged (100) can be rendered.
     */
    private static long projectVolume(Map map) {
        // The range check runs first, so 150 is invalid_project while 50 is unsupported_feature.
        long volume = projectLong(map, "volume", 0L, 100L);
        if (volume != 0L && volume != 100L) {
            throw new AssetException("unsupported_feature", "Only muted or full volume", false);
        }
        return volume;
    }

    /**
     * Parses one project snapshot (load and commitRevision/updateDraft) against the asset bindings
     * of the load (binding key -> AssetHandle). The project is a map:
     * {schemaVersion 1|2, projectId, revision, canvas {width, height, fitMode "contain"|"cover"},
     * video null | {assetId (a binding key), crop {left, top, width, height}, rotation},
     * segments [{id, outputRange {startUs, endUs}, sourceRange {startUs, endUs}, audio {volume}}],
     * audio {enabled, volume}, effects [{id, type "text"|"mask"|"mosaic", range {startUs, endUs},
     * region {left, top, width, height}, color "#RRGGBBAA" (not for mosaic), amount (mosaic only,
     * 0..1], text and optional style {size, outlineWidth, outlineColor} (text only)}]}.
     * durationUs is where the last segment ends; segments are checked by
     * MediaExportSupport.createSegmentPlan against the bound video's duration. Malformed input
     * fails with invalid_project, what the capabilities do not offer with unsupported_feature or
     * unsupported_timing, and an unbound asset with asset_unavailable.
     */
    public static PlaybackClock parseProject(Object value, Map bindings) {
        Map project = projectMap(value, "project",
                keys("schemaVersion", "projectId", "revision", "canvas", "video", "segments", "audio", "effects"), Collections.EMPTY_SET);
        // Any whole number passes the type check here, so a version outside 1 and 2 reports
        // unsupported_feature, not invalid_project.
        long schemaVersion = projectLong(project, "schemaVersion", Long.MIN_VALUE, Long.MAX_VALUE);
        if (schemaVersion != 1L && schemaVersion != 2L) {
            throw new AssetException("unsupported_feature", "Unsupported project schema", false);
        }
        PlaybackClock clock = new PlaybackClock();
        clock.projectId = projectIdentifier(project.get("projectId"), "projectId");
        // The revision is stored as given; this parser does not compare it with an earlier one.
        clock.revision = projectLong(project, "revision", 0L, MAX_SAFE_INTEGER);

        // Canvas: even sizes of 2..1920 (maxCanvasWidth/maxCanvasHeight of the capabilities).
        Map canvas = projectMap(project.get("canvas"), "canvas", keys("width", "height", "fitMode"), Collections.EMPTY_SET);
        // Sizes are checked in two steps: 1921 gives unsupported_feature, while 1 or 3 gives
        // invalid_project.
        long width = projectLong(canvas, "width", 1L, Integer.MAX_VALUE);
        long height = projectLong(canvas, "height", 1L, Integer.MAX_VALUE);
        if (width > 1920L || height > 1920L) {
            throw new AssetException("unsupported_feature", "Canvas larger than 1920", false);
        }
        if (width < 2L || height < 2L || width % 2L != 0L || height % 2L != 0L) {
            throw invalidProject("Canvas size must be even");
        }
        clock.width = (int) width;
        clock.height = (int) height;
        // Compared with equals, so only these exact lower-case strings pass.
        Object fitMode = canvas.get("fitMode");
        if (!"contain".equals(fitMode) && !"cover".equals(fitMode)) {
            throw invalidProject("Invalid fitMode");
        }
        clock.fitMode = (String) fitMode;

        // The bound video with its crop and user rotation (quarter turns).
        Object videoValue = project.get("video");
        String assetKey = null;
        // A null video leaves video, crop and rotation at null, null and 0.
        if (videoValue != null) {
            Map video = projectMap(videoValue, "video", keys("assetId", "crop", "rotation"), Collections.EMPTY_SET);
            Object key = video.get("assetId");
            // assetId is a binding key, not an identifier, so projectIdentifier's pattern is not
            // applied to it.
            if (!(key instanceof String)) {
                throw invalidProject("Invalid assetId");
            }
            assetKey = (String) key;
            AssetHandle asset = (AssetHandle) bindings.get(assetKey);
            if (asset == null) {
                throw new AssetException("asset_unavailable", "Asset is not bound", false);
            }
            clock.video = asset;
            clock.crop = projectRect(video.get("crop"), "crop");
            // Rotation is kept as given, so -90 and 270 are both accepted and stored as different
            // values, which also gives different display keys.
            long rotation = projectLong(video, "rotation", -3600L, 3600L);
            if (rotation % 90L != 0L) {
                throw new AssetException("unsupported_feature", "Rotation must be a multiple of 90", false);
            }
            clock.rotation = (int) rotation;
        }

        // Audio: the project switch and volume; every segment must share the project volume,
        // since the composition can only drop all clips' audio at once.
        Map audio = projectMap(project.get("audio"), "audio", keys("enabled", "volume"), Collections.EMPTY_SET);
        Object enabled = audio.get("enabled");
        // A Boolean is required; 0 or 1 do not count.
        if (!(enabled instanceof Boolean)) {
            throw invalidProject("Invalid audio.enabled");
        }
        clock.audio = (Boolean) enabled;
        // Set before the segments are read, since each segment's volume is compared against it.
        clock.volume = projectVolume(audio);

        Object segmentsValue = project.get("segments");
        if (!(segmentsValue instanceof List)) {
            throw invalidProject("Invalid segments");
        }
        List segmentValues = (List) segmentsValue;
        ArrayList segments = new ArrayList(segmentValues.size());
        List segmentKeys = new ArrayList(segmentValues.size());
        for (Object item : segmentValues) {
            Map map = projectMap(item, "segment", keys("id", "outputRange", "sourceRange", "audio"), Collections.EMPTY_SET);
            String id = projectIdentifier(map.get("id"), "segment id");
            TimeInterval output = projectRange(map.get("outputRange"), "outputRange");
            TimeInterval source = projectRange(map.get("sourceRange"), "sourceRange");
            long volume = projectVolume(projectMap(map.get("audio"), "segment audio", keys("volume"), Collections.EMPTY_SET));
            if (volume != clock.volume) {
                throw new AssetException("unsupported_feature", "Per-segment volume differs from project volume", false);
            }
            segments.add(new Segment(id, output, source, new Segment.Audio(volume)));
            // The segment id is left out of this key, so renaming a segment does not change
            // displayKey.
            segmentKeys.add(Arrays.asList(output.start, output.end, source.start, source.end, volume));
        }
        // An empty list is allowed with or without a video; then segmentPlan and timeMapping stay
        // null and durationUs stays 0.
        if (!segments.isEmpty()) {
            if (clock.video == null) {
                throw invalidProject("Segments need a video");
            }
            // Contiguous from 0 on the output, ordered on the source, on the 100 ms grid.
            clock.segmentPlan = MediaExportSupport.createSegmentPlan(segments, clock.video.durationUs);
            clock.timeMapping = new TimeMapping(clock.segmentPlan.segments);
            // Read from the last segment in list order, which the plan check above requires to be
            // the one ending last.
            clock.durationUs = ((Segment) segments.get(segments.size() - 1)).outputRange.end;
        }

        Object effectsValue = project.get("effects");
        if (!(effectsValue instanceof List)) {
            throw invalidProject("Invalid effects");
        }
        ArrayList effects = new ArrayList();
        List effectKeys = new ArrayList();
        Set effectIds = new HashSet();
        for (Object item : (List) effectsValue) {
            // Checked against durationUs, so with no segments (duration 0) any effect fails with
            // time_out_of_range, since a range always ends above 0.
            ProjectEffect effect = parseEffect(item, clock.durationUs);
            // Duplicates are found only after the effect itself parses, so an invalid duplicate
            // reports its own error first.
            if (!effectIds.add(effect.id)) {
                throw invalidProject("Duplicate effect id");
            }
            effects.add(effect);
            CropRect region = effect.region;
            // As with segments, the effect id is left out, so only what is drawn enters
            // displayKey.
            effectKeys.add(Arrays.asList(effect.type, effect.range, region.left, region.top, region.width, region.height,
                    effect.color, effect.variant, effect.params, effect.amount));
        }
        // A read-only view over a list no other code holds.
        clock.effects = Collections.unmodifiableList(effects);

        // Identities commitRevision keeps fixed: which binding the project uses, and the media
        // behind it (null without a video).
        clock.assetIdentity = assetKey == null ? Collections.EMPTY_LIST : Collections.singletonList(assetKey);
        AssetHandle video = clock.video;
        // Includes size and modification time, so a changed file behind the same binding key gives
        // a different identity and display key.
        clock.mediaIdentity = video == null ? null
                : Arrays.asList(video.id, video.file.getPath(), video.byteCount, video.lastModified, video.durationUs);
        // Everything that decides the presented frames (and the player built for them), but not
        // the revision: equal keys show the same display.
        CropRect crop = clock.crop;
        // revision and projectId are excluded, so two revisions with the same content give equal
        // keys.
        clock.displayKey = Arrays.asList(clock.width, clock.height, clock.fitMode, clock.mediaIdentity,
                crop == null ? null : Arrays.asList(crop.left, crop.top, crop.width, crop.height), clock.rotation,
                clock.audio, clock.volume, segmentKeys, effectKeys);
        // The export view: the source asset and its timescale (µs). An edited project is never a
        // byte copy of the source.
        clock.asset = video;
        clock.timescale = 1000000;
        clock.directCopy = false;
        return clock;
    }

    /**
     * One effect. "mask" and "text" are drawn in their colour (a mask's alpha byte is its
     * opacity); "mosaic" pixelates its region with strength amount. A text effect keeps its text
     * in variant and its optional style (size, outlineWidth, outlineColor) in params.
     */
    private static ProjectEffect parseEffect(Object value, long durationUs) {
        if (!(value instanceof Map)) {
            throw invalidProject("Invalid effect");
        }
        // type is read before the key check so it can pick the allowed key set; a missing type
        // falls to the unsupported branch.
        Object type = ((Map) value).get("type");
        Map map;
        if ("mask".equals(type)) {
            map = projectMap(value, "effect", keys("id", "type", "range", "region", "color"), Collections.EMPTY_SET);
        } else if ("mosaic".equals(type)) {
            map = projectMap(value, "effect", keys("id", "type", "range", "region", "amount"), Collections.EMPTY_SET);
        } else if ("text".equals(type)) {
            // style is the only optional key of any effect.
            map = projectMap(value, "effect", keys("id", "type", "range", "region", "color", "text"), keys("style"));
        } else {
            throw new AssetException("unsupported_feature", "Unsupported effect type", false);
        }
        String id = projectIdentifier(map.get("id"), "effect id");
        TimeInterval range = projectRange(map.get("range"), "effect range");
        // Checked before the grid rule, so an effect past the end reports time_out_of_range even
        // when off the grid.
        if (range.end > durationUs) {
            throw new AssetException("time_out_of_range", "Effect outside the project", false);
        }
        // Same timing resolution as the segments: 100 ms steps, or the project end.
        if (range.start % 100000L != 0L || (range.end % 100000L != 0L && range.end != durationUs)) {
            // Example with durationUs 2345000: 2300000..2345000 passes because it ends at the
            // project end; 50000..100000 fails on its start.
            throw new AssetException("unsupported_timing", "Effect boundaries require 100ms or the project end", false);
        }
        CropRect region = projectRect(map.get("region"), "effect region");
        // Mosaic's key set has no color, so its color stays null; mask and text must carry the
        // key.
        String color = map.containsKey("color") ? projectColor(map.get("color"), "effect color") : null;
        String text = null;
        EffectParams style = null;
        Double amount = null;
        if ("mosaic".equals(type)) {
            double strength = projectDouble(map, "amount", 0.0, 1.0);
            // Together with the range check this limits amount to (0, 1]; 0 fails.
            if (strength <= 0.0) {
                throw invalidProject("Invalid amount");
            }
            amount = strength;
        } else if ("text".equals(type)) {
            Object textValue = map.get("text");
            // Only empty text fails; whitespace-only text is accepted.
            if (!(textValue instanceof String) || ((String) textValue).isEmpty()) {
                throw invalidProject("Invalid text");
            }
            text = (String) textValue;
            Object styleValue = map.get("style");
            if (styleValue != null) {
                Map styleMap = projectMap(styleValue, "style", keys("size", "outlineWidth", "outlineColor"), Collections.EMPTY_SET);
                double size = projectDouble(styleMap, "size", 0.0, 1.0);
                if (size <= 0.0) {
                    throw invalidProject("Invalid size");
                }
                // A LinkedHashMap keeps size, outlineWidth, outlineColor in that order;
                // outlineWidth may be 0.
                java.util.LinkedHashMap values = new java.util.LinkedHashMap();
                values.put("size", size);
                values.put("outlineWidth", projectDouble(styleMap, "outlineWidth", 0.0, 1.0));
                values.put("outlineColor", projectColor(styleMap.get("outlineColor"), "outlineColor"));
                style = new EffectParams(values);
            }
        }
        // type is one of the three strings by now, so the cast holds.
        return new ProjectEffect(id, (String) type, range, region, color, text, style, amount);
    }
}
