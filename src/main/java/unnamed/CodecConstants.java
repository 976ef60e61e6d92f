/*
 * Holds one mutable multimap shared by all code that uses the class.
 */
package unnamed;

/**
 * Shared state of encoder selection: DEFAULTS maps a MIME type to the encoders chosen for it, and
 * starts empty.
 */
public final class CodecConstants {
    public static final ArrayListValuesMultimap DEFAULTS = new ArrayListValuesMultimap();

    private CodecConstants() {
    }
}
