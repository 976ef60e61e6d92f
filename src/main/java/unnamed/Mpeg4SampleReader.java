/*
 * Holds the state for each frame while an MPEG-4 video stream is scanned. readFrameTypeBits reads
 * the key-frame flag from the byte after a start-code header, and that byte may arrive only in a
 * later data chunk. outputFrame then reports the finished frame's metadata to the TrackOutput and
 * advances lastTimeUs.
 */
package unnamed;

public final class Mpeg4SampleReader {

    public final TrackOutput output;

    public boolean searchingStartCode;

    public boolean isKeyFrame;

    public long frameTimeUs;

    public int headerOffset;

    public int lastStartCode;

    public long lastTimeUs;

    public boolean hasReadHeader;

    public Mpeg4SampleReader(TrackOutput output) {
        this.output = output;
    }

    public final void readFrameTypeBits(byte[] data, int offset, int limit) {
        if (searchingStartCode) {
            int tempHeaderOffset = headerOffset;
            // The byte holding the frame type sits at offset+1 less the header bytes already
            // counted. For example, with headerOffset 0, offset 10 and limit 11, that index is 11,
            // so headerOffset becomes 1. On the next call with offset 0, the index is 0+1-1 = 0.
            int headerEndOffset = (offset + 1) - tempHeaderOffset;
            if (headerEndOffset < limit) {
                // A zero in the top two bits marks a key frame.
                int frameType = (data[headerEndOffset] & 192) >> 6;
                isKeyFrame = (frameType == 0);
                searchingStartCode = false;
            } else {
                headerOffset = tempHeaderOffset + (limit - offset);
            }
        }
    }

    public final void outputFrame(int offset, long time, boolean readingLastFrame) {
        MediaExportSupport.checkStateBool(frameTimeUs != -9223372036854775807L);
        // Metadata is emitted only for start code 182 when readingLastFrame is set and a header
        // has been read. The size passed is time minus lastTimeUs; for example, lastTimeUs 100 and
        // time 350 give 250.
        if (lastStartCode == 182 && readingLastFrame && hasReadHeader) {
            int size = (int) (time - lastTimeUs);
            TrackOutput output2 = output;
            int isKeyFrame = this.isKeyFrame ? 1 : 0;
            long frameTimeUs = this.frameTimeUs;
            output2.sampleMetadata(frameTimeUs, isKeyFrame, size, offset, null);
        }

        // lastTimeUs moves forward for every start code except 179. After a 179, the next size is
        // therefore still measured from the earlier position.
        if (lastStartCode != 179) {
            lastTimeUs = time;
        }
    }
}
