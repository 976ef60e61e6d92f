/*
 * Groups TrueHD sample metadata into chunks of up to 16 samples and writes each chunk to a
 * TrackOutput as one sample. parseSyncHeader must find a sync header before appendSample collects
 * anything; samples that arrive earlier are not counted. outputChunk writes out whatever is
 * pending, so it is called to flush a partial chunk.
 */
package unnamed;

public final class TrueHdChunkWriter {

    public final byte[] headerBuffer = new byte[10];
    public boolean headerParsed;
    public long chunkTimeUs;
    public int chunkSize;
    public int chunkOffset;
    public int chunkFlags;
    public int chunkSampleCount;

    public final void appendSample(
            TrackOutput output,
            long timeUs,
            int flags,
            int size,
            int offset,
            CryptoData cryptoData) {
        // Samples must sit next to each other in the queue; chunkOffset is the offset of the last
        // sample appended.
        Checks.checkStateObject(
                "TrueHD chunk samples must be contiguous in the sample queue.",
                chunkOffset <= offset + size);
        if (headerParsed) {
            // The first sample of a chunk sets the chunk's time and flags; later samples only add
            // their sizes.
            if (chunkSampleCount++ == 0) {
                chunkTimeUs = timeUs;
                chunkFlags = flags;
                chunkSize = 0;
            }
            chunkSize += size;
            chunkOffset = offset;
            // Example: the 16th appended sample writes the chunk and resets the count to 0.
            if (chunkSampleCount >= 16) {
                outputChunk(output, cryptoData);
            }
        }
    }

    public final void parseSyncHeader(ExtractorInput input) throws java.io.IOException {
        if (!headerParsed) {
            byte[] header = headerBuffer;
            input.peekFully(header, 0, 10);
            // Only peeks at the bytes, so the input position does not move.
            input.resetPeekPosition();
            int sampleRate = 0;
            if (header[4] == -8
                    && header[5] == 114
                    && header[6] == 111) {
                byte b7 = header[7];
                if ((b7 & 254) == 186) {
                    boolean isMlp = (b7 & 255) == 187;
                    int index = isMlp ? 9 : 8;
                    // Three bits, taken from byte 9 or byte 8 depending on byte 7, shift 40.
                    // Example: bits equal to 3 give 40 << 3 = 320, which is nonzero, so the header
                    // counts as found.
                    sampleRate = 40 << ((header[index] >> 4) & 7);
                }
            }

            if (sampleRate != 0) {
                headerParsed = true;
            }
        }
    }

    /**
     * Outputs any buffered sample metadata to the output.
     */
    public final void outputChunk(TrackOutput output, CryptoData cryptoData) {
        // Without pending samples nothing is written, so extra calls do no harm.
        if (chunkSampleCount > 0) {
            output.sampleMetadata(chunkTimeUs, chunkFlags, chunkSize, chunkOffset, cryptoData);
            chunkSampleCount = 0;
        }
    }
}
