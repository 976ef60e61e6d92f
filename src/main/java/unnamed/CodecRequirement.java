package unnamed;

/**
 * What a codec must offer beyond the MIME type when a codec is chosen through matchCodec; the
 * requirements used here ask for nothing more.
 */
public final class CodecRequirement {
}
