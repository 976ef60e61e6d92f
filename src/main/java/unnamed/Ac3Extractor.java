/*
 * Reads a raw AC-3 audio stream. detect only peeks at the input to decide whether it looks like
 * AC-3. attach connects the single payload reader to the output as track 0 and installs the seek
 * map. readSample then feeds chunks of up to 2786 bytes into that reader until the input ends.
 * seekTo clears started and resets the reader, so the next chunk restarts sample timing at zero.
 */
package unnamed;

public final class Ac3Extractor implements StreamExtractor {
    public final Ac3PayloadReader reader;
    public final AtomReader buffer;
    /**
     * True once the first chunk after construction or seekTo has reset the reader's sample time.
     */
    public boolean started;

    public Ac3Extractor() {
        Ac3PayloadReader payloadReader = new Ac3PayloadReader("audio/ac3");
        reader = payloadReader;
        buffer = new AtomReader(2786);
    }

    @Override
    public final boolean detect(ExtractorInput input) throws java.io.IOException {
        AtomReader atomReader = new AtomReader(10);
        int offset = 0;
        ExtractorInput peekInput = input;
        // Skip leading ID3 tags ("ID3" header)
        while (true) {
            byte[] bytes = atomReader.data;
            peekInput.peekFully(bytes, 0, 10, false);
            atomReader.seek(0);
            if (atomReader.readUint24() != 4801587) {
                break;
            }
            // Each tag header is 10 bytes and its synchsafe size excludes the header, so offset
            // grows by size + 10 per tag and peeking continues right after the tag body.
            atomReader.skip(3);
            int size = atomReader.readSynchsafe();
            offset += size + 10;
            peekInput.advancePeekPosition(size, false);
        }
        peekInput.resetPeekPosition();
        // The peek restarts at the first byte after the tags; scanPos is the candidate frame start
        // measured from the stream start.
        peekInput.advancePeekPosition(offset, false);
        int frameCount = 0;
        int scanPos = offset;
        // Require four consecutive frames starting with the AC-3 sync word 0x0B77
        while (true) {
            peekInput.peekFully(atomReader.data, 0, 6, false);
            atomReader.seek(0);
            if (atomReader.readUint16() != 2935) {
                // On a mismatch the scan retries one byte later with the frame count cleared, and
                // gives up after 8192 candidate positions past the tags.
                peekInput.resetPeekPosition();
                scanPos++;
                if (scanPos - offset < 8192) {
                    peekInput.advancePeekPosition(scanPos, false);
                    frameCount = 0;
                    continue;
                }
                return false;
            }
            frameCount++;
            if (frameCount >= 4) {
                return true;
            }
            byte[] bytes = atomReader.data;
            // Frame length in bytes from the header. When the top five bits of byte 5 exceed 10,
            // it is an 11-bit count from bytes 2-3, plus one, doubled: bytes[2]&7 = 1 and bytes[3]
            // = 0x7F give (383 + 1) * 2 = 768. Otherwise it comes from a lookup on the top two and
            // low six bits of byte 4.
            int frameSize = bytes.length < 6 ? -1 : (bytes[5] & 248) >> 3 > 10 ? (((bytes[3] & 255) | ((bytes[2] & 7) << 8)) + 1) * 2 : ContextRunner.frameSize((bytes[4] & 192) >> 6, bytes[4] & 63);
            if (frameSize == -1) {
                return false;
            }
            // Six header bytes are already peeked, so this skips the rest of the frame to land on
            // the next sync word.
            peekInput.advancePeekPosition(frameSize - 6, false);
        }
    }

    @Override
    public final void seekTo(long position, long timeUs) {
        started = false;
        reader.reset();
    }

    @Override
    public final int readSample(ExtractorInput input, TimestampHolder holder) throws java.io.IOException {
        AtomReader atomReader = buffer;
        int read = input.read(atomReader.data, 0, 2786);
        if (read == -1) {
            return -1;
        }
        atomReader.seek(0);
        // A read may return fewer than 2786 bytes, so the reader's view is limited to what
        // actually arrived.
        atomReader.setLength(read);
        if (!started) {
            reader.sampleTimeUs = 0L;
            started = true;
        }
        reader.feed(atomReader);
        return 0;
    }

    @Override
    public final void attach(TaskProvider output) {
        reader.setup(output, new TrackIdSource(0, 1));
        output.start();
        output.attach(new MultiKindSeekMap(-9223372036854775807L));
    }

    @Override
    public final void release() {
    }
}
