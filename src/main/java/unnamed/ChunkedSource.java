/*
 * Wraps an upstream DataSource whose stream is a run of fixed-size payload chunks with a metadata
 * block between each pair. Payload bytes are returned to the caller unchanged. The metadata
 * between chunks is never returned; it is written to the ChunkOutput's track sink as one sample.
 * The first chunk has no header in front of it. After each full chunk, one header byte gives the
 * metadata length, and that many bytes are read before payload flow resumes.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class ChunkedSource implements DataSource {

    public final DataSource upstream;
    public final int chunkSize;
    public final ChunkOutput output;

    // Chunk state
    public final byte[] headerBuffer;
    /**
     * Payload bytes left in the current chunk; zero means the next read must first consume a
     * header byte and its metadata.
     */
    public int bytesRemaining;

    /**
     * @param upstream Upstream chunked data source
     * @param chunkSize Size of chunks in the stream
     * @param output Output receiving the metadata read between chunks
     */
    public ChunkedSource(DataSource upstream, int chunkSize, ChunkOutput output) {
        // A zero chunk size would leave bytesRemaining at zero after every header, so no payload
        // could ever be returned.
        Checks.checkTrue(chunkSize > 0);
        this.upstream = upstream;
        this.chunkSize = chunkSize;
        this.output = output;
        this.headerBuffer = new byte[1];
        this.bytesRemaining = chunkSize; // Initialize for first chunk
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Throwing null raises a NullPointerException, so a null listener is rejected before it
        // reaches the upstream source.
        if (transferListener == null) {
            throw null;
        }
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public long open(DataSpec dataSpec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength)
            throws ShareException,
            ReadException,
            CodecException, HttpDataSourceIoException, WriteException, ParseException {

        if (bytesRemaining == 0) {
            // For example, a header byte of 0x03 gives 3 << 4 = 48 metadata bytes; 0x00 skips
            // straight to the next chunk's payload.
            int bytesRead = upstream.read(headerBuffer, 0, 1);
            if (bytesRead == -1) {
                return -1;
            }
            // The header byte gives the metadata length in units of 16 bytes.
            int chunkSize = (headerBuffer[0] & 0xFF) << 4;
            if (chunkSize != 0) {
                byte[] data = new byte[chunkSize];
                int bufferPosition = 0;
                // Upstream reads may return fewer bytes than asked, so the loop advances the
                // offset until the whole block is filled; hitting -1 partway ends the stream.
                while (chunkSize > 0) {
                    int read = upstream.read(data, bufferPosition, chunkSize);
                    if (read == -1) {
                        return -1;
                    }
                    bufferPosition += read;
                    chunkSize -= read;
                }
                int chunkLength = data.length;
                // Trailing zero bytes are trimmed; if the block is all zeros, no sample is
                // written.
                while (chunkLength > 0 && data[chunkLength - 1] == 0) {
                    chunkLength--;
                }
                if (chunkLength > 0) {
                    AtomReader sampleData = new AtomReader(data, chunkLength);
                    // Before any metadata has been written, the sample takes the seek time;
                    // afterwards it takes the larger of the queue's largest timestamp and the seek
                    // time.
                    long timeUs = !output.seenMetadata
                            ? output.seekTimeUs
                            : Math.max(output.queue.largestQueuedTimestampUs(true), output.seekTimeUs);
                    int length = sampleData.bytesLeft();
                    TrackOutput sink = output.sink;
                    sink.sampleData(sampleData, length);
                    sink.sampleMetadata(timeUs, 1, length, 0, null);
                    output.seenMetadata = true;
                }
            }
            // The local chunkSize shadows the field, so this resets to the configured chunk length
            // and not the metadata length.
            bytesRemaining = this.chunkSize;
        }

        // Capping at bytesRemaining keeps a read from crossing into the next header; with 30 bytes
        // left and 150 asked, at most 30 are read.
        int toRead = Math.min(bytesRemaining, readLength);
        int bytesRead = upstream.read(buffer, offset, toRead);
        if (bytesRead != -1) {
            bytesRemaining -= bytesRead;
        }
        return bytesRead;
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }
}
