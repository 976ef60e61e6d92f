/*
 * Has a single constant, so every described format is marked as the decoder side.
 */
package unnamed;

/** Which side of a conversion a described media format belongs to. */
public enum DecoderRole {
    DECODER
}
