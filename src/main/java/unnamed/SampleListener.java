/*
 * Single-method callback reporting clip position, buffered milliseconds, audio source and bytes
 * read.
 */
package unnamed;

public interface SampleListener {
    void onSample(EditedClip outputPosition, long bufferedDurationMs, AudioSource audioSource, boolean audioDecoded, long bytesRead);
}
