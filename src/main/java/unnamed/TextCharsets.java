/*
 * A constants-only class naming two standard charsets; DEFAULT is the same object as UTF_8.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charsets used for text files and box types; DEFAULT is UTF-8.
 */
public final class TextCharsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    public static final Charset US_ASCII = StandardCharsets.US_ASCII;
    public static final Charset DEFAULT = UTF_8;

    /**
     * Private, so the class is never instantiated.
     */
    private TextCharsets() {}
}
