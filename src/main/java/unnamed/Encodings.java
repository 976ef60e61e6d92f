/*
 * Holds the UTF-8 constant. The private constructor prevents instances.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset of box types and text markers: UTF-8 (ASCII text reads the same).
 */
public final class Encodings {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private Encodings() {}
}
