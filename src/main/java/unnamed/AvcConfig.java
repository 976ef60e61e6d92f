/*
 * Parses an AVC decoder configuration record (the H.264 avcC box layout) from an AtomReader. It
 * finds the NAL length-field size, copies every SPS and then every PPS out as a separate NAL unit
 * prefixed with a 4-byte start code, and reads picture size, bit depths, color fields, reorder
 * depth, aspect ratio and an "avc1.PPCCLL" codecs string from the first SPS. When there is no SPS,
 * those properties get fixed defaults and codecs is null.
 */
package unnamed;

import java.util.ArrayList;

public final class AvcConfig {
    /**
     * SPS units come first, then PPS units. Each entry is a byte[] that starts with
     * FlagUtils.NAL_START_CODE followed by the unit's payload.
     */
    public final ArrayList initializationData;
    /**
     * Always 1, 2 or 4, because a decoded value of 3 is rejected during parsing.
     */
    public final int nalUnitLengthFieldLength;
    public final int width;
    public final int height;
    public final int bitdepthLuma;
    public final int bitdepthChroma;
    public final int colorSpace;
    public final int colorRange;
    public final int colorTransfer;
    public final int maxNumReorderFrames;
    public final float pixelWidthHeightRatio;
    public final String codecs;

    public AvcConfig(ArrayList initializationData, int nalUnitLengthFieldLength, int width, int height, int bitdepthLuma, int bitdepthChroma, int colorSpace, int colorRange, int colorTransfer, int maxNumReorderFrames, float pixelWidthHeightRatio, String codecs) {
        this.initializationData = initializationData;
        this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
        this.width = width;
        this.height = height;
        this.bitdepthLuma = bitdepthLuma;
        this.bitdepthChroma = bitdepthChroma;
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.maxNumReorderFrames = maxNumReorderFrames;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.codecs = codecs;
    }

    /**
     * Reads the record strictly in order, advancing the reader past each length-prefixed unit. The
     * reader's position must be at the start of the record.
     */
    public static AvcConfig parse(AtomReader parsableByteArray) throws ParserException {
        try {
            // Skips the version, profile, compatibility and level bytes. Profile and level are
            // taken from the SPS itself further down.
            parsableByteArray.skipBytes(4);
            // The low two bits hold the length size minus one. For example, 0xFF gives 3 + 1 = 4.
            int nalUnitLengthFieldLength = (parsableByteArray.readUnsignedByte() & 3) + 1;
            if (nalUnitLengthFieldLength == 3) {
                // Only ArrayIndexOutOfBoundsException is caught below, so this
                // IllegalStateException reaches the caller unwrapped.
                throw new IllegalStateException();
            }
            ArrayList arrayList = new ArrayList();
            // Only the low five bits count SPS units. For example, 0xE1 gives 1.
            int spsCount = parsableByteArray.readUnsignedByte() & 31;
            for (int i = 0; i < spsCount; i++) {
                int length = parsableByteArray.readUnsignedShort();
                // The offset is captured before skipBytes moves the reader, so the copy below
                // reads this unit's payload straight from the backing array.
                int offset = parsableByteArray.position;
                parsableByteArray.skipBytes(length);
                byte[] data = parsableByteArray.data;
                byte[] startCode = FlagUtils.NAL_START_CODE;
                // The buffer is the start code plus the payload. A 10-byte SPS becomes 14 bytes.
                byte[] nalUnit = new byte[length + 4];
                System.arraycopy(startCode, 0, nalUnit, 0, 4);
                System.arraycopy(data, offset, nalUnit, 4, length);
                arrayList.add(nalUnit);
            }
            // Unlike the SPS count, the PPS count uses the whole byte with no mask.
            int ppsCount = parsableByteArray.readUnsignedByte();
            for (int i = 0; i < ppsCount; i++) {
                int length = parsableByteArray.readUnsignedShort();
                int offset = parsableByteArray.position;
                parsableByteArray.skipBytes(length);
                byte[] data = parsableByteArray.data;
                byte[] startCode = FlagUtils.NAL_START_CODE;
                byte[] nalUnit = new byte[length + 4];
                System.arraycopy(startCode, 0, nalUnit, 0, 4);
                System.arraycopy(data, offset, nalUnit, 4, length);
                arrayList.add(nalUnit);
            }
            String codecs;
            int width;
            int height;
            int bitdepthLuma;
            int bitdepthChroma;
            int colorSpace;
            int colorRange;
            int colorTransfer;
            int maxNumReorderFrames;
            float pixelWidthHeightRatio;
            if (spsCount > 0) {
                byte[] firstSps = (byte[]) arrayList.get(0);
                // Only the first SPS is decoded, starting after its 4-byte start code and running
                // to the end of the array. Any further SPS units are kept but not inspected.
                AvcParseResult spsData = ConditionUtils.parseSpsNalUnit((byte[]) arrayList.get(0), 4, firstSps.length);
                width = spsData.width;
                height = spsData.height;
                // The SPS stores depths as an offset from 8, so a value of 0 means 8-bit.
                bitdepthLuma = spsData.bitDepthLumaMinus8 + 8;
                bitdepthChroma = spsData.bitDepthChromaMinus8 + 8;
                colorSpace = spsData.colorSpace;
                colorRange = spsData.colorRange;
                colorTransfer = spsData.colorTransfer;
                maxNumReorderFrames = spsData.maxNumReorderFrames;
                pixelWidthHeightRatio = spsData.pixelWidthHeightRatio;
                int profileIdc = spsData.profileIdc;
                int constraintsFlags = spsData.constraintsFlags;
                int levelIdc = spsData.levelIdc;
                byte[] startCode = FlagUtils.NAL_START_CODE;
                // Formats the three values as two-digit uppercase hex. Profile 100, constraints 0
                // and level 40 give "avc1.640028".
                codecs = String.format("avc1.%02X%02X%02X", new Object[]{Integer.valueOf(profileIdc), Integer.valueOf(constraintsFlags), Integer.valueOf(levelIdc)});
            } else {
                // Without an SPS, unknown values are -1, the reorder depth is 16 and the pixel
                // ratio is 1.0.
                codecs = null;
                width = -1;
                height = -1;
                bitdepthLuma = -1;
                colorRange = -1;
                colorTransfer = -1;
                maxNumReorderFrames = 16;
                pixelWidthHeightRatio = 1.0f;
                bitdepthChroma = -1;
                colorSpace = -1;
            }
            return new AvcConfig(arrayList, nalUnitLengthFieldLength, width, height, bitdepthLuma, bitdepthChroma, colorSpace, colorRange, colorTransfer, maxNumReorderFrames, pixelWidthHeightRatio, codecs);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A read past the end of a truncated record surfaces as an index exception and is
            // reported as a malformed-container ParserException, with the cause kept.
            throw ParserException.createForMalformedContainer("Error parsing AVC config", e);
        }
    }
}
