/*
 * Helpers for media file naming and input checks. They cover regex patterns for source, preview,
 * handle and input file names, and derive an input file name from a source name. They also clean a
 * title with a request-based fallback and run a file through ProfileCodec.digest via a
 * CallbackInputStream carrying the given callback. Original page URLs are validated, with failures
 * reported through ErrorReporter rather than thrown.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.net.URI;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public abstract class MediaFileNames {
    /**
     * Each pattern expects a lowercase hex UUID after its prefix; the input pattern also requires
     * the .mp4 suffix.
     */
    public static final RegexPattern SOURCE_HANDLE_PATTERN = new RegexPattern("source-handle-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    public static final RegexPattern SOURCE_PREVIEW_PATTERN = new RegexPattern("source-preview-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    public static final RegexPattern SOURCE_NAME_PATTERN = new RegexPattern("source-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}");
    public static final RegexPattern INPUT_FILE_PATTERN = new RegexPattern("input-[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}\\.mp4");

    public static final String inputFileName(String sourceName) {
        // removePrefix leaves names without the source- prefix unchanged, so source-abc and abc
        // both become input-abc.mp4.
        return HashUtils.concat("input-", kotlin.text.StringsKt.removePrefix(sourceName, "source-"), ".mp4");
    }

    public static final String sanitizeTitle(String title, String requestId) {
        if (title != null) {
            // Control characters, bidi overrides and path separators become spaces.
            Pattern pattern = Pattern.compile("[\\p{Cntrl}\\u202A-\\u202E\\u2066-\\u2069/\\\\]");
            String replaced = pattern.matcher(title).replaceAll(" ");
            String trimmed = kotlin.text.StringsKt.trim((CharSequence) replaced).toString();
            if (trimmed != null) {
                // Titles are capped at 256 characters after trimming; a title that is blank once
                // cleaned falls through to the request-based name.
                String truncated = kotlin.text.StringsKt.take(trimmed, 256);
                if (kotlin.text.StringsKt.isBlank(truncated)) {
                    truncated = null;
                }
                if (truncated != null) {
                    return truncated;
                }
            }
        }
        // Reached for a null title or one reduced to blanks; requestId 42 gives SampleApp-42.mp4.
        return HashUtils.concat("SampleApp-", requestId, ".mp4");
    }

    public static final Cache readFile(File file, Function0 function) {
        try {
            FileInputStream stream = new FileInputStream(file);
            Cache digest;
            // Both streams are closed; a failure while reading stays the primary exception.
            try {
                FilterInputStream progressStream = new CallbackInputStream(stream, function, 0);
                try {
                    digest = ProfileCodec.digest(progressStream);
                } catch (Throwable e) {
                    CloseableUtil.closeFinally(progressStream, e);
                    throw e;
                }
                progressStream.close();
            } catch (Throwable e) {
                CloseableUtil.closeFinally(stream, e);
                throw e;
            }
            stream.close();
            return digest;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, without wrapping it or
            // declaring it.
            throw sneakyThrow(thrown);
        }
    }

    public static final void validateOriginalPageUrl(String raw) {
        URI uri;
        try {
            uri = new URI(raw);
        } catch (Exception e) {
            ErrorReporter.report(0, "invalid_argument", "Invalid original page URL");
            return;
        }
        // URLs longer than 4096 characters skip all checks and go straight to the final report.
        if (raw.length() <= 4096) {
            for (int i = 0; i < raw.length(); i++) {
                if (Character.isISOControl(raw.charAt(i))) {
                    ErrorReporter.report(0, "invalid_argument", "Invalid original page URL");
                    return;
                }
            }
            Set allowedSchemes = SetUtils.setOf(new String[]{"http", "https"});
            String scheme = uri.getScheme();
            String lowerScheme;
            if (scheme != null) {
                // The scheme is compared case-insensitively, so HTTPS passes; a relative URI has
                // no scheme and fails.
                lowerScheme = scheme.toLowerCase(Locale.ROOT);
            } else {
                lowerScheme = null;
            }
            if (CollectionUtils.contains(allowedSchemes, lowerScheme)) {
                String host = uri.getHost();
                // Also rejected are URIs without a host, such as http:/path, and any with user
                // info before the host.
                if (host != null && host.length() != 0 && uri.getUserInfo() == null) {
                    return;
                }
            }
        }
        // Every failing check ends in the same report with the same code and message.
        ErrorReporter.report(0, "invalid_argument", "Invalid original page URL");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
