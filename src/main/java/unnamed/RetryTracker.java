/*
 * Holds a pair of deadlines together with a source and an error, used in several roles.
 * recordError keeps the first exception and adds later ones as suppressed. Once a backoff deadline
 * passes, it throws them together and resets. getDurationUs returns a pending position once,
 * encoded as a negative value, and startSeek sets that position to the keyframe chosen from the
 * source's array.
 */
package unnamed;

import android.os.SystemClock;

public final class RetryTracker implements TrackedLoadable {

  public long backoffUntil;
  public long nextCheck;
  public Object source;
  public Object error;

  public RetryTracker(long backoffUntil, int length) {
    Checks.checkState(error == null);
    this.backoffUntil = backoffUntil;
    // For example backoffUntil 1000 with length 50 gives nextCheck 1050.
    nextCheck = backoffUntil + length;
  }

  @Override
  public RandomAccessSource createClock() {
    // createClock is allowed only while backoffUntil is not -1.
    Checks.checkState(backoffUntil != -1L);
    StreamMetadata metadata = (StreamMetadata) error;
    return new MultiKindSeekMap(1, backoffUntil, metadata);
  }

  public void recordError(Exception exception) {
    try {
      long now = SystemClock.elapsedRealtime();
      // Only the first exception is kept as the primary error.
      if ((Exception) this.error == null) {
        this.error = exception;
      }
      // The deadline is set 200 ms out only while it is still unset and no AudioTrackOutput
      // instance exists; otherwise errors keep accumulating without a throw.
      if (backoffUntil == -9223372036854775807L) {
        ((AudioEncodingUtil) source).config.getClass();
        boolean threadDeadlocked;
        synchronized (AudioTrackOutput.lock) {
          threadDeadlocked = AudioTrackOutput.instanceCount > 0;
        }
        if (!threadDeadlocked) {
          backoffUntil = now + 200;
        }
      }
      if (backoffUntil != -9223372036854775807L && now >= backoffUntil) {
        // The same exception is not added to itself, which addSuppressed would reject with
        // IllegalArgumentException.
        if ((Exception) this.error != exception) {
          ((Exception) this.error).addSuppressed(exception);
        }
        Exception error = (Exception) this.error;
        this.error = null;
        backoffUntil = -9223372036854775807L;
        nextCheck = -9223372036854775807L;
        throw error;
      }
      // Before the deadline, for example an error at 1000 with the deadline at 1200, the next
      // check is 1050; an error at 1250 throws the first error with the second suppressed.
      nextCheck = now + 50;
    } catch (Throwable thrown) {
      // The collected exception, checked or not, leaves unchanged through the unchecked signature.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public long getDurationUs(ExtractorInput input) {
    long seekPositionBytes = nextCheck;
    // Returns the pending position once: nextCheck 100 gives -102, and later calls give -1.
    if (seekPositionBytes >= 0) {
      nextCheck = -1;
      return -(seekPositionBytes + 2);
    }
    return -1;
  }

  @Override
  public void startSeek(long targetSeekUs) {
    long[] keyframeUsArray = (long[]) ((ValueCell) source).value;
    // checkIndex chooses the keyframe entry for the target, and that keyframe time becomes the
    // pending position.
    long adjustedSeekUs = keyframeUsArray[AudioConstants.checkIndex(keyframeUsArray, targetSeekUs, true)];
    nextCheck = adjustedSeekUs;
  }

  public RetryTracker(AudioEncodingUtil audioEncoding) {
    this.source = audioEncoding;
    // Both deadlines start at the unset sentinel, which recordError treats as having no backoff
    // yet.
    backoffUntil = -9223372036854775807L;
    nextCheck = -9223372036854775807L;
  }

  public RetryTracker(String key, byte[] data, long backoffUntil, long nextCheck) {
    this.error = key;
    this.source = data;
    this.backoffUntil = backoffUntil;
    this.nextCheck = nextCheck;
  }

  public RetryTracker() {}

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
