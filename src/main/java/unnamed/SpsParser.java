/*
 * Walks an H.264 SPS with a BitReader over the unescaped payload. It reads fields in their coded
 * order up to the cropping offsets and skips the values it does not keep. Pixel aspect ratio and
 * colour transfer come from a second, full parse of the same range by
 * ConditionUtils.parseSpsNalUnit, so each SPS is parsed twice. The result is an immutable holder.
 */
package unnamed;

/**
 * The parts of an H.264 sequence parameter set that decide how its pictures are laid out: profile,
 * chroma format (1 = 4:2:0) and bit depths, the cropping offsets of the frame (in the SPS's crop
 * units; 0 when the SPS crops nothing), whether pictures are coded as fields (interlaced, that is
 * frame_mbs_only_flag unset), the pixel aspect ratio and the color transfer (6 = PQ, 7 = HLG, -1
 * when not given).
 */
public final class SpsParser {
    public final int profileIdc;
    public final int chromaFormatIdc;
    public final int bitDepthLumaMinus8;
    public final int bitDepthChromaMinus8;
    public final int cropLeft;
    public final int cropRight;
    public final int cropTop;
    public final int cropBottom;
    public final boolean interlaced;
    public final float pixelWidthHeightRatio;
    public final int colorTransfer;

    public SpsParser(int profileIdc, int chromaFormatIdc, int bitDepthLumaMinus8, int bitDepthChromaMinus8,
                     int cropLeft, int cropRight, int cropTop, int cropBottom, boolean interlaced,
                     float pixelWidthHeightRatio, int colorTransfer) {
        this.profileIdc = profileIdc;
        this.chromaFormatIdc = chromaFormatIdc;
        this.bitDepthLumaMinus8 = bitDepthLumaMinus8;
        this.bitDepthChromaMinus8 = bitDepthChromaMinus8;
        this.cropLeft = cropLeft;
        this.cropRight = cropRight;
        this.cropTop = cropTop;
        this.cropBottom = cropBottom;
        this.interlaced = interlaced;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.colorTransfer = colorTransfer;
    }

    /**
     * Parses the SPS NAL unit in data[offset, limit), offset being its header byte. The video
     * usability part (pixel aspect ratio, color transfer) is read by ConditionUtils.
     */
    public static SpsParser parse(byte[] data, int offset, int limit) {
        // offset + 1 skips the header byte, so the reader starts at profile_idc. The unescaped
        // copy's length bounds the reader.
        byte[] rbsp = ConditionUtils.unescape(data, offset + 1, limit);
        BitReader reader = new BitReader(rbsp, rbsp.length);
        int profileIdc = reader.readBits(8);
        reader.skipBits(16); // constraint flags and level_idc
        reader.readUnsignedExpGolomb(); // seq_parameter_set_id
        // These defaults stand for every profile outside the list below: chroma 4:2:0 and 8-bit
        // luma and chroma.
        int chromaFormatIdc = 1;
        int bitDepthLumaMinus8 = 0;
        int bitDepthChromaMinus8 = 0;
        // Only the high profiles code chroma format and bit depths; the others are 8-bit 4:2:0.
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244
                || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118
                || profileIdc == 128 || profileIdc == 138) {
            chromaFormatIdc = reader.readUnsignedExpGolomb();
            // Only 4:4:4 carries the separate colour plane flag. Skipping it keeps later fields
            // aligned.
            if (chromaFormatIdc == 3) {
                reader.skipBit(); // separate_colour_plane_flag
            }
            bitDepthLumaMinus8 = reader.readUnsignedExpGolomb();
            bitDepthChromaMinus8 = reader.readUnsignedExpGolomb();
            reader.skipBit(); // qpprime_y_zero_transform_bypass_flag
            if (reader.readBit()) { // seq_scaling_matrix_present_flag
                // 4:4:4 streams signal 12 scaling lists and others 8. The first six lists have 16
                // entries and the rest 64, so i = 6 skips a 64-entry list.
                int lists = chromaFormatIdc != 3 ? 8 : 12;
                for (int i = 0; i < lists; i++) {
                    if (reader.readBit()) {
                        skipScalingList(reader, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        reader.readUnsignedExpGolomb(); // log2_max_frame_num_minus4
        int picOrderCntType = reader.readUnsignedExpGolomb();
        // picOrderCntType 2 has no extra fields here, so neither branch reads anything.
        if (picOrderCntType == 0) {
            reader.readUnsignedExpGolomb(); // log2_max_pic_order_cnt_lsb_minus4
        } else if (picOrderCntType == 1) {
            reader.skipBit(); // delta_pic_order_always_zero_flag
            reader.readSignedExpGolomb(); // offset_for_non_ref_pic
            reader.readSignedExpGolomb(); // offset_for_top_to_bottom_field
            int cycle = reader.readUnsignedExpGolomb();
            // The cycle length comes from the stream, and one signed value is read per entry.
            for (int i = 0; i < cycle; i++) {
                reader.readSignedExpGolomb(); // offset_for_ref_frame
            }
        }
        reader.readUnsignedExpGolomb(); // max_num_ref_frames
        reader.skipBit(); // gaps_in_frame_num_value_allowed_flag
        // The picture size in macroblocks is skipped, so this class exposes no width or height.
        reader.readUnsignedExpGolomb(); // pic_width_in_mbs_minus1
        reader.readUnsignedExpGolomb(); // pic_height_in_map_units_minus1
        boolean frameMbsOnly = reader.readBit();
        if (!frameMbsOnly) {
            reader.skipBit(); // mb_adaptive_frame_field_flag
        }
        reader.skipBit(); // direct_8x8_inference_flag
        int cropLeft = 0;
        int cropRight = 0;
        int cropTop = 0;
        int cropBottom = 0;
        if (reader.readBit()) { // frame_cropping_flag
            // The crop offsets are kept as read, with no conversion to pixels.
            cropLeft = reader.readUnsignedExpGolomb();
            cropRight = reader.readUnsignedExpGolomb();
            cropTop = reader.readUnsignedExpGolomb();
            cropBottom = reader.readUnsignedExpGolomb();
        }
        // The second parse starts at offset with the header included and supplies the values this
        // reader never reaches. Nothing after the cropping fields is read by this reader.
        AvcParseResult full = ConditionUtils.parseSpsNalUnit(data, offset, limit);
        return new SpsParser(profileIdc, chromaFormatIdc, bitDepthLumaMinus8, bitDepthChromaMinus8, cropLeft,
                cropRight, cropTop, cropBottom, !frameMbsOnly, full.pixelWidthHeightRatio, full.colorTransfer);
    }

    /**
     * Consumes one scaling list's delta values without keeping them. Once nextScale reaches 0, no
     * more deltas are read for that list. For example, lastScale 8 with a delta of -8 gives (8 - 8
     * + 256) % 256 = 0, which ends the reads.
     */
    private static void skipScalingList(BitReader reader, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int i = 0; i < size; i++) {
            if (nextScale != 0) {
                // Adding 256 keeps the sum non-negative before the modulo. For example, lastScale
                // 8 with a delta of 250 gives (8 + 250 + 256) % 256 = 2.
                nextScale = (lastScale + reader.readSignedExpGolomb() + 256) % 256;
            }
            // When nextScale is 0, lastScale keeps its previous value, so the loop runs on to size
            // without reading more bits.
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }
}
