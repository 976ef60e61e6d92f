// Stand-in for media3's Mp4Extractor (the MP4 extractor of the engine, which no registry serves): recognises an MP4 by its first box, extracts nothing.
package unnamed;

import java.io.IOException;

public final class Mp4Reader {
    public final ExtractorDefaults subtitleParserFactory;
    public final int flags;
    public TaskProvider output;

    public Mp4Reader(ExtractorDefaults subtitleParserFactory, int flags) {
        this.subtitleParserFactory = subtitleParserFactory;
        this.flags = flags;
    }

    /** Whether the input starts with an 'ftyp' box. */
    public boolean sniff(ExtractorInput input) throws IOException {
        AtomReader scratch = new AtomReader(8);
        if (!input.peekFully(scratch.data, 0, 8, true)) {
            return false;
        }
        input.resetPeekPosition();
        scratch.setPosition(4);
        // Only the box type at offset 4 is checked, whereas media3's Mp4Extractor sniffing also
        // reads the brands and the boxes that follow.
        return scratch.readInt() == 0x66747970;
    }

    public void init(TaskProvider output) {
        this.output = output;
        output.start();
        output.attach(new MultiKindSeekMap(-9223372036854775807L));
    }

    /** Reads nothing: the stand-in has no MP4 parser, so the stream ends here. */
    public int read(ExtractorInput input, TimestampHolder seekPosition) {
        return -1;
    }

    public void seek(long position, long timeUs) {
    }
}
