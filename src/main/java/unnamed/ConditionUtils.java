/*
 * Groups stateless helpers: equality and index checks, file hashing and reading, caption
 * extraction from SEI messages, and bit-level parsing of H.264 and H.265 sequence parameter sets.
 * The SPS parsers first strip emulation prevention bytes with unescape, then read fields in
 * bitstream order through a BitReader, skipping what they do not keep. Every read depends on the
 * position left by the reads before it, so no field can be dropped or reordered. consume walks SEI
 * payloads with an AtomReader and hands caption bytes to each TrackOutput through consumeCcData.
 * Color fields come out as ColorInfo's codes through the two iso mapping methods.
 */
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
    /**
     * Pixel aspect ratios indexed by aspect_ratio_idc; an index at or past the array length leaves
     * the ratio at 1.
     */
    private static final float[] ASPECT_RATIO_IDC_VALUES = new float[] {
        1f, 1f, 1.0909091f, 0.90909094f, 1.4545455f, 1.2121212f, 2.1818182f, 1.8181819f, 2.909091f,
        2.4242425f, 1.6363636f, 1.3636364f, 1.939394f, 1.6161616f, 1.3333334f, 1.5f, 2f};

    private ConditionUtils() {}

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Same result as areEqual; both treat two nulls as equal.
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Checks 0 <= index <= size (a position between elements); returns index. */
    public static int checkPositionIndex(int index, int size) {
        // Unlike an element index, index == size is allowed: for size 3, 0..3 pass and 4 throws.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in 0.." + size);
        }
        return index;
    }

    /** The SHA-256 of the file's bytes, as lower-case hex. */
    public static String hashOf(File file) throws IOException {
        MessageDigest digest;
        try {
            // Every Java platform must provide SHA-256, so the catch turns a case that cannot
            // happen into an unchecked error.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            // The file is streamed in 64 KiB chunks, so large files are hashed without loading
            // them whole.
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte gives two lower-case hex digits, high nibble first, so the result is
            // always 64 characters; the masks keep negative bytes from sign-extending.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /** The whole file as UTF-8 text. */
    public static String readText(File file) throws IOException {
        // Reads the whole file into memory before decoding; malformed UTF-8 is replaced, not
        // reported.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads the SEI messages in seiBuffer and writes the CEA-608/708 caption data of each
     * supported one (ATSC GA94 or DirecTV user data) to every output, as a key frame sample at
     * presentationTimeUs (when set).
     */
    public static void consume(long presentationTimeUs, AtomReader seiBuffer, Object[] outputs) {
        // The loop stops with one byte left, so a final lone byte is never read as a message.
        while (seiBuffer.bytesLeft() > 1) {
            // Type and size both use the 0xFF-continued coding of readNon255TerminatedValue, where
            // -1 means the buffer ran out.
            int payloadType = readNon255TerminatedValue(seiBuffer);
            int payloadSize = readNon255TerminatedValue(seiBuffer);
            int nextPayloadPosition = seiBuffer.position + payloadSize;
            // A size of -1, or one larger than what remains, abandons the rest of the unit by
            // jumping to the limit.
            if (payloadSize == -1 || payloadSize > seiBuffer.bytesLeft()) {
                android.util.Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadPosition = seiBuffer.limit;
            } else if (payloadType == 4 && payloadSize >= 8) {
                int countryCode = seiBuffer.readUnsignedByte();
                int providerCode = seiBuffer.readUnsignedShort();
                int userIdentifier = 0;
                // Provider 49 carries a four-byte user identifier before the type code, and
                // provider 47 one extra byte after it, so the reads differ by provider.
                if (providerCode == 49) {
                    userIdentifier = seiBuffer.readInt();
                }
                int userDataTypeCode = seiBuffer.readUnsignedByte();
                if (providerCode == 47) {
                    seiBuffer.skipBytes(1);
                }
                // Caption data goes out only for country 181, provider 49 or 47 and type code 3,
                // and for provider 49 only when the identifier matches the constant below.
                boolean supported = countryCode == 181 && (providerCode == 49 || providerCode == 47)
                    && userDataTypeCode == 3;
                if (providerCode == 49) {
                    supported &= userIdentifier == 0x47413934;
                }
                if (supported) {
                    consumeCcData(presentationTimeUs, seiBuffer, outputs);
                }
            }
            // Jumping to the computed next position realigns the reader, whatever the header reads
            // or consumeCcData consumed.
            seiBuffer.setPosition(nextPayloadPosition);
        }
    }

    private static void consumeCcData(long presentationTimeUs, AtomReader ccDataBuffer, Object[] outputs) {
        int firstByte = ccDataBuffer.readUnsignedByte();
        // When bit 0x40 of the first byte is clear, no caption bytes are written at all.
        if ((firstByte & 0x40) == 0) {
            return;
        }
        // The low five bits count 3-byte entries: a first byte of 0x43 gives 3 entries and a
        // 9-byte sample.
        int ccCount = firstByte & 0x1F;
        // One byte between the count and the entries is skipped.
        ccDataBuffer.skipBytes(1);
        int sampleLength = ccCount * 3;
        int sampleStartPosition = ccDataBuffer.position;
        for (Object output : outputs) {
            TrackOutput trackOutput = (TrackOutput) output;
            // Rewinding to the same start for each output hands every output the same bytes.
            ccDataBuffer.setPosition(sampleStartPosition);
            trackOutput.sampleData(ccDataBuffer, sampleLength);
            // Without a set time only the data is appended; with one, the sample is committed with
            // flag 1 as a key frame of sampleLength bytes.
            if (presentationTimeUs != -9223372036854775807L) {
                trackOutput.sampleMetadata(presentationTimeUs, 1, sampleLength, 0, null);
            }
        }
    }

    /**
     * Sums bytes until one is below 0xFF: FF FF 05 gives 255 + 255 + 5 = 515. Running out of bytes
     * first returns -1, even partway through a value.
     */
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
        // offset + 1 skips the one-byte NAL header.
        return parseSpsNalUnitPayload(data, offset + 1, limit);
    }

    /** Removes emulation prevention bytes (the 3 in 0x000003) from data[offset, limit). */
    static byte[] unescape(byte[] data, int offset, int limit) {
        // The output is sized for the worst case and trimmed at the end; limit must not be below
        // offset, or the allocation throws.
        byte[] out = new byte[limit - offset];
        int length = 0;
        int zeros = 0;
        for (int i = offset; i < limit; i++) {
            int b = data[i] & 0xFF;
            // A 3 after two or more zero bytes is dropped and resets the zero count: 00 00 03 01
            // becomes 00 00 01, and 00 00 03 03 keeps the second 3.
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
        // Parsing runs on the unescaped copy, so BitReader positions count payload bits, not bytes
        // of the input array.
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
        // Only these profiles carry chroma format, bit depths and scaling lists. For other
        // profiles the defaults stay: chroma format 1 and both bit depths 8 (stored as 0 in the
        // minus-8 fields).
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
                // Chroma format 3 has 12 lists instead of 8; the first 6 have 16 entries and the
                // rest 64.
                int limit = (chromaFormatIdc != 3) ? 8 : 12;
                for (int i = 0; i < limit; i++) {
                    boolean seqScalingListPresentFlag = data.readBit();
                    if (seqScalingListPresentFlag) {
                        skipScalingList(data, i < 6 ? 16 : 64);
                    }
                }
            }
        }

        // The stream codes this length minus 4, so a coded 0 gives a 4-bit frame number.
        int frameNumLength = data.readUnsignedExpGolomb() + 4;
        int picOrderCntType = data.readUnsignedExpGolomb();
        int picOrderCntLsbLength = 0;
        boolean deltaPicOrderAlwaysZeroFlag = false;
        // Only type 0 has an LSB length. Type 1 reads its offsets just to move past them, and
        // other types add nothing.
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
        // Without frame_mbs_only the height is coded in field map units and is doubled: 68 map
        // units give 68 macroblock rows, or 136 when the flag is clear.
        int frameHeightInMbs = (2 - (frameMbsOnlyFlag ? 1 : 0)) * picHeightInMapUnits;
        if (!frameMbsOnlyFlag) {
            data.skipBit(); // mb_adaptive_frame_field_flag
        }
        data.skipBit(); // direct_8x8_inference_flag
        // Macroblocks are 16 pixels wide and high, so 120 by 68 macroblocks give 1920x1088 before
        // cropping.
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
            // With chroma format 0 the horizontal crop unit is one pixel, and the vertical one is
            // 1, or 2 for field coding.
            if (chromaFormatIdc == 0) {
                cropUnitX = 1;
                cropUnitY = 2 - (frameMbsOnlyFlag ? 1 : 0);
            } else {
                // For chroma format 1 with frame_mbs_only, the crop unit is 2 by 2, so a bottom
                // offset of 4 turns 1088 into 1080.
                int subWidthC = (chromaFormatIdc == 3) ? 1 : 2;
                int subHeightC = (chromaFormatIdc == 1) ? 2 : 1;
                cropUnitX = subWidthC;
                cropUnitY = subHeightC * (2 - (frameMbsOnlyFlag ? 1 : 0));
            }
            frameWidth -= (frameCropLeftOffset + frameCropRightOffset) * cropUnitX;
            frameHeight -= (frameCropTopOffset + frameCropBottomOffset) * cropUnitY;
        }

        // Each color field keeps -1, ColorInfo's unset marker, when the stream gives no video
        // signal type or colour description.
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
        // When the VUI is absent, the ratio stays 1, the colors stay -1 and the reorder depth
        // keeps its profile default: 0 for profile 100 with bit 0x10 set, else 16.
        boolean vuiParametersPresentFlag = data.readBit();
        if (vuiParametersPresentFlag) {
            boolean aspectRatioInfoPresentFlag = data.readBit();
            if (aspectRatioInfoPresentFlag) {
                int aspectRatioIdc = data.readBits(8);
                // 255 means an explicit ratio follows as two 16-bit numbers: 4 and 3 give about
                // 1.333, and a zero in either leaves 1.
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
                // The full-range bit maps to ColorInfo's range codes: set gives 1 (full), clear
                // gives 2 (limited).
                colorRange = data.readBit() ? 1 : 2;
                if (data.readBit()) { // colour_description_present_flag
                    int colorPrimaries = data.readBits(8);
                    int transferCharacteristics = data.readBits(8);
                    data.skipBits(8); // matrix_coefficients
                    // Unknown primaries or transfer values map to -1 rather than failing the
                    // parse.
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
                // HRD parameters appear once for NAL and once for VCL, each behind its own flag;
                // the low-delay bit exists only when either one was present.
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
            // When present, the bitstream restriction gives the reorder depth directly and
            // replaces the profile default.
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

    /**
     * Parses an H.265 SPS NAL unit (its 2-byte header at offset) in data[offset, limit). The video
     * parameter set is not needed for single-layer streams (vps may be null).
     */
    public static SpsInfo parseSps(byte[] nalData, int offset, int limit, Object vps) {
        // offset + 2 skips the two-byte NAL header; vps is never read.
        byte[] rbsp = unescape(nalData, offset + 2, limit);
        BitReader data = new BitReader(rbsp, rbsp.length);
        data.skipBits(4); // sps_video_parameter_set_id
        int maxSubLayersMinus1 = data.readBits(3);
        data.skipBit(); // sps_temporal_id_nesting_flag
        // profile_tier_level
        data.skipBits(3); // general_profile_space, general_tier_flag
        int generalProfileIdc = data.readBits(5);
        data.skipBits(32); // general_profile_compatibility_flags
        data.skipBits(48); // general constraint flags
        int generalLevelIdc = data.readBits(8);
        int toSkip = 0;
        // The arrays hold one entry per sub-layer below the top one, so a single-layer stream (0)
        // reads no flags here.
        boolean[] profilePresent = new boolean[maxSubLayersMinus1];
        boolean[] levelPresent = new boolean[maxSubLayersMinus1];
        for (int i = 0; i < maxSubLayersMinus1; i++) {
            profilePresent[i] = data.readBit();
            levelPresent[i] = data.readBit();
        }
        // With sub-layers, the flag pairs are padded to eight with 2-bit fields: for 2 extra
        // sub-layers, 4 flag bits are followed by 12 padding bits.
        if (maxSubLayersMinus1 > 0) {
            data.skipBits(2 * (8 - maxSubLayersMinus1));
        }
        for (int i = 0; i < maxSubLayersMinus1; i++) {
            // Each sub-layer profile block is 88 bits and each level 8 bits; the total is skipped
            // at once.
            if (profilePresent[i]) {
                toSkip += 88;
            }
            if (levelPresent[i]) {
                toSkip += 8;
            }
        }
        data.skipBits(toSkip);
        int seqParameterSetId = data.readUnsignedExpGolomb();
        int chromaFormatIdc = data.readUnsignedExpGolomb();
        if (chromaFormatIdc == 3) {
            data.skipBit(); // separate_colour_plane_flag
        }
        // H.265 codes the width and height directly in luma samples, unlike H.264's macroblock
        // counts.
        int frameWidth = data.readUnsignedExpGolomb();
        int frameHeight = data.readUnsignedExpGolomb();
        if (data.readBit()) { // conformance_window_flag
            int left = data.readUnsignedExpGolomb();
            int right = data.readUnsignedExpGolomb();
            int top = data.readUnsignedExpGolomb();
            int bottom = data.readUnsignedExpGolomb();
            // Window offsets scale with chroma subsampling: format 1 doubles both directions,
            // format 2 only the horizontal, and 0 and 3 neither. For format 1, a bottom offset of
            // 4 turns 1088 into 1080.
            int subWidthC = chromaFormatIdc == 1 || chromaFormatIdc == 2 ? 2 : 1;
            int subHeightC = chromaFormatIdc == 1 ? 2 : 1;
            frameWidth -= subWidthC * (left + right);
            frameHeight -= subHeightC * (top + bottom);
        }
        int bitDepthLumaMinus8 = data.readUnsignedExpGolomb();
        int bitDepthChromaMinus8 = data.readUnsignedExpGolomb();
        int log2MaxPicOrderCntLsbMinus4 = data.readUnsignedExpGolomb();
        boolean subLayerOrderingInfoPresent = data.readBit();
        // When ordering info is absent, only the top sub-layer's three values are coded, so the
        // loop starts at maxSubLayersMinus1 and runs once.
        for (int i = subLayerOrderingInfoPresent ? 0 : maxSubLayersMinus1; i <= maxSubLayersMinus1; i++) {
            data.readUnsignedExpGolomb(); // sps_max_dec_pic_buffering_minus1
            data.readUnsignedExpGolomb(); // sps_max_num_reorder_pics
            data.readUnsignedExpGolomb(); // sps_max_latency_increase_plus1
        }
        for (int i = 0; i < 6; i++) {
            data.readUnsignedExpGolomb(); // coding and transform block sizes, hierarchy depths
        }
        // The && short-circuits, so the data-present flag is read only when scaling lists are
        // enabled, which keeps the bit position right.
        if (data.readBit() && data.readBit()) { // scaling_list_enabled, sps_scaling_list_data_present
            skipH265ScalingList(data);
        }
        data.skipBits(2); // amp_enabled_flag, sample_adaptive_offset_enabled_flag
        // PCM adds 8 fixed bits, two Exp-Golomb values and one flag, all skipped.
        if (data.readBit()) { // pcm_enabled_flag
            data.skipBits(8);
            data.readUnsignedExpGolomb();
            data.readUnsignedExpGolomb();
            data.skipBit();
        }
        // Reference picture sets have to be decoded rather than skipped, because each one's length
        // depends on the sets before it.
        skipH265ShortTermReferencePictureSets(data);
        if (data.readBit()) { // long_term_ref_pics_present_flag
            int numLongTermRefPicsSps = data.readUnsignedExpGolomb();
            for (int i = 0; i < numLongTermRefPicsSps; i++) {
                // Each long-term entry is an LSB field of log2MaxPicOrderCntLsbMinus4 + 4 bits
                // plus a 1-bit flag, so a coded 0 means 5 bits per entry.
                data.skipBits(log2MaxPicOrderCntLsbMinus4 + 4 + 1);
            }
        }
        data.skipBits(2); // sps_temporal_mvp_enabled_flag, strong_intra_smoothing_enabled_flag
        VuiParameters vui = null;
        if (data.readBit()) { // vui_parameters_present_flag
            // The aspect ratio code is read only to be dropped: the sar values stay 0 unless the
            // code is 255.
            int sarWidth = 0;
            int sarHeight = 0;
            if (data.readBit()) { // aspect_ratio_info_present_flag
                int aspectRatioIdc = data.readBits(8);
                if (aspectRatioIdc == 255) {
                    sarWidth = data.readBits(16);
                    sarHeight = data.readBits(16);
                }
            }
            if (data.readBit()) { // overscan_info_present_flag
                data.skipBit();
            }
            // These defaults are kept when no video signal type is coded, and full range stays
            // false.
            int videoFormat = 5;
            boolean fullRange = false;
            int colorPrimaries = 2;
            int transferCharacteristics = 2;
            int matrixCoefficients = 2;
            if (data.readBit()) { // video_signal_type_present_flag
                videoFormat = data.readBits(3);
                fullRange = data.readBit();
                if (data.readBit()) { // colour_description_present_flag
                    colorPrimaries = data.readBits(8);
                    transferCharacteristics = data.readBits(8);
                    matrixCoefficients = data.readBits(8);
                }
            }
            // Parsing stops after the colour description; the rest of the VUI is left unread.
            vui = new VuiParameters(videoFormat, fullRange, colorPrimaries, transferCharacteristics,
                matrixCoefficients, sarWidth, sarHeight);
        }
        // vui stays null when the stream has no VUI.
        return new SpsInfo(generalProfileIdc, generalLevelIdc, seqParameterSetId, chromaFormatIdc, frameWidth,
            frameHeight, bitDepthLumaMinus8, bitDepthChromaMinus8, vui);
    }

    private static void skipH265ScalingList(BitReader bitArray) {
        for (int sizeId = 0; sizeId < 4; sizeId++) {
            // For the largest size only matrices 0 and 3 are coded, so matrixId steps by 3 there.
            for (int matrixId = 0; matrixId < 6; matrixId += sizeId == 3 ? 3 : 1) {
                // With the prediction flag clear, only a reference delta is coded; with it set,
                // the coefficients follow.
                if (!bitArray.readBit()) { // scaling_list_pred_mode_flag
                    bitArray.readUnsignedExpGolomb(); // scaling_list_pred_matrix_id_delta
                } else {
                    // Coefficient counts are 16 for size 0 and 64 for the others; 1 << 8 and
                    // larger are capped at 64.
                    int coefNum = Math.min(64, 1 << (4 + (sizeId << 1)));
                    // Sizes 2 and 3 carry an extra DC coefficient first.
                    if (sizeId > 1) {
                        bitArray.readSignedExpGolomb(); // scaling_list_dc_coef_minus8
                    }
                    for (int i = 0; i < coefNum; i++) {
                        bitArray.readSignedExpGolomb(); // scaling_list_delta_coef
                    }
                }
            }
        }
    }

    private static void skipH265ShortTermReferencePictureSets(BitReader bitArray) {
        int numShortTermRefPicSets = bitArray.readUnsignedExpGolomb();
        // In an SPS each set can only be predicted from the one before it.
        int previousNumNegativePics = -1;
        int previousNumPositivePics = -1;
        int[] previousDeltaPocS0 = new int[0];
        int[] previousDeltaPocS1 = new int[0];
        for (int stRpsIdx = 0; stRpsIdx < numShortTermRefPicSets; stRpsIdx++) {
            int numNegativePics;
            int numPositivePics;
            int[] deltaPocS0;
            int[] deltaPocS1;
            // The first set is always coded explicitly; for later sets the && reads the prediction
            // flag.
            boolean interRefPicSetPredictionFlag = stRpsIdx != 0 && bitArray.readBit();
            if (interRefPicSetPredictionFlag) {
                int previousNumDeltaPocs = previousNumNegativePics + previousNumPositivePics;
                int deltaRpsSign = bitArray.readBit() ? 1 : 0;
                int absDeltaRps = bitArray.readUnsignedExpGolomb() + 1;
                // Sign bit 1 makes the delta negative: sign 1 with a coded 0 gives absDeltaRps 1
                // and deltaRps -1.
                int deltaRps = (1 - 2 * deltaRpsSign) * absDeltaRps;
                boolean[] useDeltaFlags = new boolean[previousNumDeltaPocs + 1];
                for (int j = 0; j <= previousNumDeltaPocs; j++) {
                    // Each of the previousNumDeltaPocs + 1 entries counts as used when its first
                    // flag is set, or else when a second flag is; the second bit is read only when
                    // the first is clear.
                    useDeltaFlags[j] = bitArray.readBit() || bitArray.readBit();
                }
                int i = 0;
                deltaPocS0 = new int[previousNumDeltaPocs + 1];
                deltaPocS1 = new int[previousNumDeltaPocs + 1];
                // Negative deltas are gathered from the previous positive pictures in reverse,
                // then deltaRps itself, then the previous negative pictures, keeping only results
                // below zero.
                for (int j = previousNumPositivePics - 1; j >= 0; j--) {
                    int dPoc = previousDeltaPocS1[j] + deltaRps;
                    if (dPoc < 0 && useDeltaFlags[previousNumNegativePics + j]) {
                        deltaPocS0[i++] = dPoc;
                    }
                }
                if (deltaRps < 0 && useDeltaFlags[previousNumDeltaPocs]) {
                    deltaPocS0[i++] = deltaRps;
                }
                for (int j = 0; j < previousNumNegativePics; j++) {
                    int dPoc = previousDeltaPocS0[j] + deltaRps;
                    if (dPoc < 0 && useDeltaFlags[j]) {
                        deltaPocS0[i++] = dPoc;
                    }
                }
                numNegativePics = i;
                // Trimming makes the array hold exactly the kept deltas, matching numNegativePics.
                deltaPocS0 = java.util.Arrays.copyOf(deltaPocS0, numNegativePics);
                i = 0;
                // Positive deltas use the mirror order: previous negatives reversed, then
                // deltaRps, then previous positives, keeping results above zero.
                for (int j = previousNumNegativePics - 1; j >= 0; j--) {
                    int dPoc = previousDeltaPocS0[j] + deltaRps;
                    if (dPoc > 0 && useDeltaFlags[j]) {
                        deltaPocS1[i++] = dPoc;
                    }
                }
                if (deltaRps > 0 && useDeltaFlags[previousNumDeltaPocs]) {
                    deltaPocS1[i++] = deltaRps;
                }
                for (int j = 0; j < previousNumPositivePics; j++) {
                    int dPoc = previousDeltaPocS1[j] + deltaRps;
                    if (dPoc > 0 && useDeltaFlags[previousNumNegativePics + j]) {
                        deltaPocS1[i++] = dPoc;
                    }
                }
                numPositivePics = i;
                deltaPocS1 = java.util.Arrays.copyOf(deltaPocS1, numPositivePics);
            } else {
                numNegativePics = bitArray.readUnsignedExpGolomb();
                numPositivePics = bitArray.readUnsignedExpGolomb();
                deltaPocS0 = new int[numNegativePics];
                for (int i = 0; i < numNegativePics; i++) {
                    // Explicit deltas accumulate: coded values 0 then 1 give negative deltas -1
                    // and -3, and positive ones 1 and 3.
                    deltaPocS0[i] = (i > 0 ? deltaPocS0[i - 1] : 0) - (bitArray.readUnsignedExpGolomb() + 1);
                    bitArray.skipBit(); // used_by_curr_pic_s0_flag
                }
                deltaPocS1 = new int[numPositivePics];
                for (int i = 0; i < numPositivePics; i++) {
                    deltaPocS1[i] = (i > 0 ? deltaPocS1[i - 1] : 0) + (bitArray.readUnsignedExpGolomb() + 1);
                    bitArray.skipBit(); // used_by_curr_pic_s1_flag
                }
            }
            // The set just read becomes the base for predicting the next one.
            previousNumNegativePics = numNegativePics;
            previousNumPositivePics = numPositivePics;
            previousDeltaPocS0 = deltaPocS0;
            previousDeltaPocS1 = deltaPocS1;
        }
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
            // Once nextScale reaches 0, no more deltas are coded and the rest of the list repeats
            // lastScale: from 8, a delta of -8 gives 0 and ends the reads.
            if (nextScale != 0) {
                int deltaScale = bitArray.readSignedExpGolomb();
                // Adding 256 before the modulo wraps small negative sums into 0..255: 8 + (-10)
                // gives 254.
                nextScale = (lastScale + deltaScale + 256) % 256;
            }
            lastScale = (nextScale == 0) ? lastScale : nextScale;
        }
    }

    private static void skipHrdParameters(BitReader data) {
        // cpb_cnt_minus1 is coded, so one is added: a coded 0 means one buffer entry.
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
