/*
 * Checked exception carrying the platform error code and whether retrying with a fresh track is
 * worthwhile.
 */
package unnamed;

/**
 * Thrown when writing to the audio track fails with a platform error code; recoverable when a
 * new track may work (e.g. the output died).
 */
public final class AudioOutputException extends Exception {
    public final int errorCode;
    public final boolean isRecoverable;

    public AudioOutputException(int errorCode, boolean isRecoverable) {
        super("AudioTrack write failed: " + errorCode);
        this.errorCode = errorCode;
        this.isRecoverable = isRecoverable;
    }
}
