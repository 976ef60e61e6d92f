/*
 * A static helper only; the private constructor keeps the class from being instantiated.
 */
package unnamed;

/**
 * MP4 box type helpers.
 */
public final class AtomTypes {
    private AtomTypes() {}

    /** The four characters of a box type (big-endian), e.g. 0x6d6f6f76 is "moov". */
    public static String toTypeString(int type) {
        return "" + (char) ((type >> 24) & 0xFF) + (char) ((type >> 16) & 0xFF)
            + (char) ((type >> 8) & 0xFF) + (char) (type & 0xFF);
    }
}
