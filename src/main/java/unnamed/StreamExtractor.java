/*
 * Interface for container parsers. detect and readSample read through an ExtractorInput and may
 * throw IOException, while attach, seekTo and release take no input and throw no checked
 * exception.
 */
package unnamed;

import java.io.IOException;

/**
 * Extracts samples from a container stream: detect checks the format, attach gives the output,
 * readSample reads on (0 to continue, 1 when a seek position was set in holder, -1 at the end).
 */
public interface StreamExtractor {
    boolean detect(ExtractorInput input) throws IOException;

    void attach(TaskProvider output);

    int readSample(ExtractorInput input, TimestampHolder holder) throws IOException;

    void seekTo(long position, long timeUs);

    void release();
}
