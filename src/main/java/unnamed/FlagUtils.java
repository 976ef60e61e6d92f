package unnamed;

/**
 * NAL unit constants: the 4-byte Annex B start code.
 */
public final class FlagUtils {
    public static final byte[] NAL_START_CODE = new byte[] {0, 0, 0, 1};

    private FlagUtils() {}
}
