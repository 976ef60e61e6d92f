/*
 * A StreamExtractor that scans a HEIF file's top-level boxes for the embedded motion-photo video
 * box and hands that box's contents to an Mp4Reader. readSample loops over states: 0 reads a box
 * header, 1 skips a box body, 2 sets up the delegate at the box start, 3 delegates reading, and 4
 * ends. The reader and output are wrapped in StartOffsetAdapter at boxStart. attach must run
 * before readSample reaches the output, and seekTo(0) restarts the scan.
 */
package unnamed;

import java.util.Objects;

public final class HeifExtractor implements StreamExtractor {
    /**
     * Sixteen bytes hold an 8-byte header plus an 8-byte extended size.
     */
    public final AtomReader scratch;
    public TaskProvider output;
    public Mp4Reader delegate;
    public StartOffsetAdapter reader;
    public ExtractorInput input;
    public int state;
    public int headerSize;
    public int atomType;
    /**
     * Stays -1 until the video box is found. After that it is the input position where the box's
     * payload begins.
     */
    public long boxStart;
    public long atomSize;

    @Override
    public final boolean detect(ExtractorInput extractorInput) throws java.io.IOException {
        return ProfileUtils.findMoovBox(extractorInput, true);
    }

    @Override
    public final void seekTo(long position, long timeUs) {
        // Seeking to 0 drops the delegate and rescans from the first header. Any other position is
        // forwarded only in state 3 and is ignored otherwise.
        if (position == 0) {
            this.state = 0;
            this.headerSize = 0;
            this.boxStart = -1L;
            if (this.delegate != null) {
                this.delegate = null;
            }
        } else if (this.state == 3) {
            Mp4Reader delegate = this.delegate;
            delegate.getClass();
            delegate.seek(position, timeUs);
        }
    }

    @Override
    public final int readSample(ExtractorInput input, TimestampHolder seekPosition) throws java.io.IOException {
        while (true) {
            int currentState = this.state;
            if (currentState != 0) {
                if (currentState == 1) {
                    // Skips the rest of the box: atomSize minus the header bytes already read. For
                    // example, a 24-byte box with an 8-byte header skips 16 bytes. The difference
                    // is cast to int.
                    input.skipFully((int) (this.atomSize - this.headerSize));
                    this.headerSize = 0;
                    this.state = 0;
                } else if (currentState != 2) {
                    if (currentState == 3) {
                        StartOffsetAdapter currentReader = this.reader;
                        // The adapter is rebuilt when the input object changes, so it always wraps
                        // the current input at boxStart.
                        if (currentReader == null || input != this.input) {
                            this.input = input;
                            this.reader = new StartOffsetAdapter(input, this.boxStart);
                        }
                        Mp4Reader delegate = this.delegate;
                        delegate.getClass();
                        int result = delegate.read(this.reader, seekPosition);
                        if (result == 1) {
                            // When the delegate returns 1, boxStart is added to the position it
                            // wrote, shifting it out of the adapter's coordinates.
                            seekPosition.millis += this.boxStart;
                        }
                        return result;
                    } else if (currentState == 4) {
                        return -1;
                    } else {
                        ErrorReporter.reportUnexpected();
                        return 0;
                    }
                } else {
                    if (this.delegate == null) {
                        this.delegate = new Mp4Reader(ExtractorDefaults.DEFAULT, 8);
                    }
                    StartOffsetAdapter offsetInput = new StartOffsetAdapter(input, this.boxStart);
                    this.reader = offsetInput;
                    // If the payload sniffs as MP4, the delegate is initialised on an output
                    // offset by boxStart. Otherwise the output is ended the same way as at end of
                    // input.
                    if (this.delegate.sniff(offsetInput)) {
                        this.delegate.init(new StartOffsetAdapter(this.boxStart, Objects.requireNonNull(this.output)));
                        this.state = 3;
                    } else {
                        TaskProvider taskProvider = this.output;
                        taskProvider.getClass();
                        taskProvider.start();
                        this.output.attach(new MultiKindSeekMap(-9223372036854775807L));
                        this.state = 4;
                    }
                }
            } else {
                if (this.headerSize == 0) {
                    // A false result means input ended before another header. The track output is
                    // ended without any video box and -1 is returned.
                    if (!input.tryReadFully(this.scratch.data, 0, 8, true)) {
                        TaskProvider taskProvider = this.output;
                        taskProvider.getClass();
                        taskProvider.start();
                        this.output.attach(new MultiKindSeekMap(-9223372036854775807L));
                        this.state = 4;
                        return -1;
                    }
                    this.headerSize = 8;
                    this.scratch.setPosition(0);
                    this.atomSize = this.scratch.readUnsignedInt();
                    this.atomType = this.scratch.readInt();
                }
                // A size of 1 means a 64-bit size follows. It is read into bytes 8 to 15, the
                // header becomes 16 bytes, and reading continues from scratch position 8.
                if (this.atomSize == 1) {
                    input.readFully(this.scratch.data, 8, 8);
                    this.headerSize += 8;
                    this.atomSize = this.scratch.readUnsignedLong();
                }
                // 'mpvd' box holding the embedded video of a motion photo
                if (this.atomType == 1836086884) {
                    long position = input.getPosition();
                    this.boxStart = position;
                    long header = this.headerSize;
                    // Records the box start (position minus header), the payload start and the
                    // payload length. For example, an 8-byte header read up to position 108 with
                    // atomSize 1000 gives a start of 100 and a payload length of 992.
                    MotionPhotoEntry entry = new MotionPhotoEntry(0L, position - header, -9223372036854775807L, position, this.atomSize - header);
                    TaskProvider taskProvider = this.output;
                    taskProvider.getClass();
                    TrackOutput trackOutput = taskProvider.obtainTask(1024, 4);
                    FormatBuilder format = new FormatBuilder();
                    format.containerName = MimeTypes.normalize("image/heic");
                    format.metadata = new MetadataCollection(new CommandPayload[]{entry});
                    trackOutput.format(format.build());
                    // State 2 sets up the delegate on the next iteration without consuming any
                    // more bytes.
                    this.state = 2;
                } else {
                    // Any other box is skipped in state 1, and the loop then reads the next
                    // header.
                    this.state = 1;
                }
            }
        }
    }

    @Override
    public final void attach(TaskProvider taskProvider) {
        this.output = taskProvider;
    }

    @Override
    public final void release() {
        Mp4Reader delegate = this.delegate;
        if (delegate != null) {
            delegate.getClass();
            this.delegate = null;
        }
    }

    public HeifExtractor() {
        this.scratch = new AtomReader(16);
        this.boxStart = -1L;
        this.state = 0;
    }
}
