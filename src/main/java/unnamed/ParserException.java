/*
 * Parse failure that records whether the content was malformed or only used an unsupported
 * feature. The two factories pick the flag, and getMessage reports it.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when media data cannot be parsed: malformed content or an unsupported feature.
 */
public class ParserException extends IOException {
    /** Whether the content is malformed (as opposed to using an unsupported feature). */
    public final boolean contentIsMalformed;

    public ParserException(String message, Throwable cause, boolean contentIsMalformed) {
        super(message, cause);
        this.contentIsMalformed = contentIsMalformed;
    }

    public static ParserException createForMalformedContainer(String message, Throwable cause) {
        // Malformed content keeps the underlying cause; the unsupported-feature factory never has
        // one.
        return new ParserException(message, cause, true);
    }

    public static ParserException createForUnsupportedContainerFeature(String message) {
        return new ParserException(message, null, false);
    }

    @Override
    public String getMessage() {
        // With a null message this yields "null{contentIsMalformed=...}", because of string
        // concatenation.
        return super.getMessage() + "{contentIsMalformed=" + contentIsMalformed + "}";
    }
}
