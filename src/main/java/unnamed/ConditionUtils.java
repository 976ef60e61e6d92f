package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

/**
 * Small checks and helpers: null-safe equality, index checks, file digests and text, and H.264
 * sequence parameter set parsing.
 */
public final class ConditionUtils {
    private static final float[] ASPECT_RATIO_IDC_VALUES = new float[] {
        1f, 1f, 1.0909091f, 0.90909094f, 1.4545455f, 1.2121212f, 2.1818182f, 1.8181819f, 2.909091f,
        2.4242425f, 1.6363636f, 1.3636364f, 1.939394f, 1.6161616f, 1.3333334f, 1.5f, 2f};

    private ConditionUtils() {}

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Checks 0 <= index <= size (a position between elements); returns index. */
    public static int checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in 0.." + size);
        }
        return index;
    }

    /** The SHA-256 of the file's bytes, as lower-case hex. */
    public static String hashOf(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /** The whole file as UTF-8 text. */
    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads the SEI messages in seiBuffer and writes the CEA-608/708 caption data of each
     * supported one (ATSC GA94 or DirecTV user data) to every output, as a key frame sample at
     * presentationTimeUs (when set).
     */
    public static void consume(long presentationTimeUs, AtomReader seiBuffer, Object[] outputs) {
        while (seiBuffer.bytesLeft() > 1) {
            int payloadType = readNon255TerminatedValue(seiBuffer);
            int payloadSize = readNon255TerminatedValue(seiBuffer);
            int nextPayloadPosition = seiBuffer.position + payloadSize;
            if (payloadSize == -1 || payloadSize > seiBuffer.bytesLeft()) {
                android.util.Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadPosition = seiBuffer.limit;
            } else if (payloadType == 4 && payloadSize >= 8) {
                int countryCode = seiBuffer.readUnsignedByte();
                int providerCode = seiBuffer.readUnsignedShort();
                int userIdentifier = 0;
                if (providerCode == 49) {
                    userIdentifier = seiBuffer.readInt();
                }
                int userDataTypeCode = seiBuffer.readUnsignedByte();
                if (providerCode == 47) {
                    seiBuffer.skipBytes(1);
                }
                boolean supported = countryCode == 181 && (providerCode == 49 || providerCode == 47)
                    && userDataTypeCode == 3;
                if (providerCode == 49) {
                    supported &= userIdentifier == 0x47413934;
                }
                if (supported) {
                    consumeCcData(presentationTimeUs, seiBuffer, outputs);
                }
            }
            seiBuffer.setPosition(nextPayloadPosition);
        }
    }

    private static void consumeCcData(long presentationTimeUs, AtomReader ccDataBuffer, Object[] outputs) {
        int firstByte = ccDataBuffer.readUnsignedByte();
        if ((firstByte & 0x40) == 0) {
            return;
        }
        int ccCount = firstByte & 0x1F;
        ccDataBuffer.skipBytes(1);
        int sampleLength = ccCount * 3;
        int sampleStartPosition = ccDataBuffer.position;
        for (Object output : outputs) {
            TrackOutput trackOutput = (TrackOutput) output;
            ccDataBuffer.setPosition(sampleStartPosition);
            trackOutput.sampleData(ccDataBuffer, sampleLength);
            if (presentationTimeUs != -9223372036854775807L) {
                trackOutput.sampleMetadata(presentationTimeUs, 1, sampleLength, 0, null);
            }
        }
    }

    private static int readNon255TerminatedValue(AtomReader buffer) {
        int b;
        int value = 0;
        do {
            if (buffer.bytesLeft() == 0) {
                return -1;
            }
            b = buffer.readUnsignedByte();
            value += b;
        } while (b == 0xFF);
        return value;
    }

    /** Parses an H.264 SPS NAL unit (its header byte at offset) in data[offset, limit). */
    public static AvcParseResult parseSpsNalUnit(byte[] data, int offset, int limit) {
        return parseSpsNalUnitPayload(data, offset + 1, limit);
    }

    /** Removes emulation prevention bytes (the 3 in 0x000003) from data[offset, limit). */
    private static byte[] unescape(byte[] data, int offset, int limit) {
        byte[] out = new byte[limit - offset];
        int length = 0;
        int zeros = 0;
        for (int i = offset; i < limit; i++) {
            int b = data[i] & 0xFF;
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            out[length++] = (byte) b;
            zeros = b == 0 ? zeros + 1 : 0;
        }
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }

    public static AvcParseResult parseSpsNalUnitPayload(byte[] nalData, int nalOffset, int nalLimit) {
        byte[] rbsp = unescape(nalData, nalOffset, nalLimit);
        BitReader data = new BitReader(rbsp, rbsp.length);
        int profileIdc = data.readBits(8);
        int constraintsFlagsAndReservedZero2Bits = data.readBits(8);
        int levelIdc = data.readBits(8);
        int seqParameterSetId = data.readUnsignedExpGolomb();

        int chromaFormatIdc = 1;
        boolean separateColorPlaneFlag = false;
        int bitDepthLumaMinus8 = 0;
        int bitDepthChromaMinus8 = 0;
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244
            || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118
            || profileIdc == 128 || profileIdc == 138) {
            chromaFormatIdc = data.readUnsignedExpGolomb();
            if (chromaFormatIdc == 3) {
                separateColorPlaneFlag = data.readBit();
            }
            bitDepthLumaMinus8 = data.readUnsignedExpGolomb();
            bitDepthChromaMinus8 = data.readUnsignedExpGolomb();
            data.skipBit(); // qpprime_y_zero_transform_bypass_flag
            boolean seqScalingMatrixPresentFlag = data.readBit();
            if (seqScalingMatrixPresentFlag) {
                int limit = (chromaFormatIdc != 3) ? 8 : 12;
                for (int i = 0; i < limit; i++) {
                    boolean seqScalingListPresentFlag = data.readBit();
                    if (seqScalingListPresentFlag) {
                        skipScalingList(data, i < 6 ? 16 : 64);
                    }
                }
            }
        }

        int frameNumLength = data.readUnsignedExpGolomb() + 4;
        int picOrderCntType = data.readUnsignedExpGolomb();
        int picOrderCntLsbLength = 0;
        boolean deltaPicOrderAlwaysZeroFlag = false;
        if (picOrderCntType == 0) {
            picOrderCntLsbLength = data.readUnsignedExpGolomb() + 4;
        } else if (picOrderCntType == 1) {
            deltaPicOrderAlwaysZeroFlag = data.readBit();
            data.readSignedExpGolomb(); // offset_for_non_ref_pic
            data.readSignedExpGolomb(); // offset_for_top_to_bottom_field
            long numRefFramesInPicOrderCntCycle = data.readUnsignedExpGolomb();
            for (int i = 0; i < numRefFramesInPicOrderCntCycle; i++) {
                data.readUnsignedExpGolomb(); // offset_for_ref_frame[i]
            }
        }
        int maxNumRefFrames = data.readUnsignedExpGolomb();
        data.skipBit(); // gaps_in_frame_num_value_allowed_flag

        int picWidthInMbs = data.readUnsignedExpGolomb() + 1;
        int picHeightInMapUnits = data.readUnsignedExpGolomb() + 1;
        boolean frameMbsOnlyFlag = data.readBit();
        int frameHeightInMbs = (2 - (frameMbsOnlyFlag ? 1 : 0)) * picHeightInMapUnits;
        if (!frameMbsOnlyFlag) {
            data.skipBit(); // mb_adaptive_frame_field_flag
        }
        data.skipBit(); // direct_8x8_inference_flag
        int frameWidth = picWidthInMbs * 16;
        int frameHeight = frameHeightInMbs * 16;
        boolean frameCroppingFlag = data.readBit();
        if (frameCroppingFlag) {
            int frameCropLeftOffset = data.readUnsignedExpGolomb();
            int frameCropRightOffset = data.readUnsignedExpGolomb();
            int frameCropTopOffset = data.readUnsignedExpGolomb();
            int frameCropBottomOffset = data.readUnsignedExpGolomb();
            int cropUnitX;
            int cropUnitY;
            if (chromaFormatIdc == 0) {
                cropUnitX = 1;
                cropUnitY = 2 - (frameMbsOnlyFlag ? 1 : 0);
            } else {
                int subWidthC = (chromaFormatIdc == 3) ? 1 : 2;
                int subHeightC = (chromaFormatIdc == 1) ? 2 : 1;
                cropUnitX = subWidthC;
                cropUnitY = subHeightC * (2 - (frameMbsOnlyFlag ? 1 : 0));
            }
            frameWidth -= (frameCropLeftOffset + frameCropRightOffset) * cropUnitX;
            frameHeight -= (frameCropTopOffset + frameCropBottomOffset) * cropUnitY;
        }

        int colorSpace = -1;
        int colorRange = -1;
        int colorTransfer = -1;
        float pixelWidthHeightRatio = 1;
        // Without a bitstream restriction, the largest reorder depth the profile allows.
        int maxNumReorderFrames =
            (profileIdc == 44 || profileIdc == 86 || profileIdc == 100 || profileIdc == 110
                || profileIdc == 122 || profileIdc == 244)
                && ((constraintsFlagsAndReservedZero2Bits & 0x10) != 0)
                ? 0
                : 16;
        boolean vuiParametersPresentFlag = data.readBit();
        if (vuiParametersPresentFlag) {
            boolean aspectRatioInfoPresentFlag = data.readBit();
            if (aspectRatioInfoPresentFlag) {
                int aspectRatioIdc = data.readBits(8);
                if (aspectRatioIdc == 255) {
                    int sarWidth = data.readBits(16);
                    int sarHeight = data.readBits(16);
                    if (sarWidth != 0 && sarHeight != 0) {
                        pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                    }
                } else if (aspectRatioIdc < ASPECT_RATIO_IDC_VALUES.length) {
                    pixelWidthHeightRatio = ASPECT_RATIO_IDC_VALUES[aspectRatioIdc];
                }
            }
            if (data.readBit()) { // overscan_info_present_flag
                data.skipBit(); // overscan_appropriate_flag
            }
            if (data.readBit()) { // video_signal_type_present_flag
                data.skipBits(3); // video_format
                colorRange = data.readBit() ? 1 : 2;
                if (data.readBit()) { // colour_description_present_flag
                    int colorPrimaries = data.readBits(8);
                    int transferCharacteristics = data.readBits(8);
                    data.skipBits(8); // matrix_coefficients
                    colorSpace = isoColorPrimariesToColorSpace(colorPrimaries);
                    colorTransfer = isoTransferCharacteristicsToColorTransfer(transferCharacteristics);
                }
            }
            if (data.readBit()) { // chroma_loc_info_present_flag
                data.readUnsignedExpGolomb();
                data.readUnsignedExpGolomb();
            }
            if (data.readBit()) { // timing_info_present_flag
                data.skipBits(65); // num_units_in_tick, time_scale, fixed_frame_rate_flag
            }
            boolean nalHrdParametersPresent = data.readBit();
            if (nalHrdParametersPresent) {
                skipHrdParameters(data);
            }
            boolean vclHrdParametersPresent = data.readBit();
            if (vclHrdParametersPresent) {
                skipHrdParameters(data);
            }
            if (nalHrdParametersPresent || vclHrdParametersPresent) {
                data.skipBit(); // low_delay_hrd_flag
            }
            data.skipBit(); // pic_struct_present_flag
            if (data.readBit()) { // bitstream_restriction_flag
                data.skipBit(); // motion_vectors_over_pic_boundaries_flag
                data.readUnsignedExpGolomb(); // max_bytes_per_pic_denom
                data.readUnsignedExpGolomb(); // max_bits_per_mb_denom
                data.readUnsignedExpGolomb(); // log2_max_mv_length_horizontal
                data.readUnsignedExpGolomb(); // log2_max_mv_length_vertical
                maxNumReorderFrames = data.readUnsignedExpGolomb();
                data.readUnsignedExpGolomb(); // max_dec_frame_buffering
            }
        }

        return new AvcParseResult(profileIdc, constraintsFlagsAndReservedZero2Bits, levelIdc, seqParameterSetId,
            frameWidth, frameHeight, pixelWidthHeightRatio, bitDepthLumaMinus8, bitDepthChromaMinus8,
            separateColorPlaneFlag, frameMbsOnlyFlag, frameNumLength, picOrderCntType, picOrderCntLsbLength,
            deltaPicOrderAlwaysZeroFlag, colorSpace, colorRange, colorTransfer, maxNumRefFrames, maxNumReorderFrames);
    }

    /** Color space from ISO colour primaries: 1 = BT.709, 2 = BT.601, 6 = BT.2020, else -1. */
    public static int isoColorPrimariesToColorSpace(int isoColorPrimaries) {
        switch (isoColorPrimaries) {
            case 1:
                return 1;
            case 4:
            case 5:
            case 6:
            case 7:
                return 2;
            case 9:
                return 6;
            default:
                return -1;
        }
    }

    /** Color transfer from ISO transfer characteristics: 3 = SDR, 2 = sRGB, 10 = gamma 2.2, 6 = PQ, 7 = HLG. */
    public static int isoTransferCharacteristicsToColorTransfer(int isoTransferCharacteristics) {
        switch (isoTransferCharacteristics) {
            case 1:
            case 6:
            case 7:
                return 3;
            case 4:
                return 10;
            case 13:
                return 2;
            case 16:
                return 6;
            case 18:
                return 7;
            default:
                return -1;
        }
    }

    private static void skipScalingList(BitReader bitArray, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int i = 0; i < size; i++) {
            if (nextScale != 0) {
                int deltaScale = bitArray.readSignedExpGolomb();
                nextScale = (lastScale + deltaScale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    private static void skipHrdParameters(BitReader data) {
        int codedPictureBufferCount = data.readUnsignedExpGolomb() + 1;
        data.skipBits(8); // bit_rate_scale, cpb_size_scale
        for (int i = 0; i < codedPictureBufferCount; i++) {
            data.readUnsignedExpGolomb(); // bit_rate_value_minus1
            data.readUnsignedExpGolomb(); // cpb_size_value_minus1
            data.skipBit(); // cbr_flag
        }
        data.skipBits(20); // initial/cpb removal and dpb output delay lengths, time_offset_length
    }
}
