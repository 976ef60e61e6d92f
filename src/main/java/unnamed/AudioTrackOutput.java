/*
 * Wraps an AudioTrack so PCM, encoded or tunneled audio can be written without blocking, and
 * derives a smoothed playback position from it. The constructor works out the PCM frame size,
 * builds a position tracker around the track and, when a listener is given, registers a
 * routing-change listener. write() adds what the track accepted to the written counters.
 * getPositionUs() caps the position it derives from timestamps, latency and sampled offsets at the
 * duration of those written frames. Underrun checks in write() run only on the thread that
 * constructed the object.
 */
package unnamed;

import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ScheduledExecutorService;

public final class AudioTrackOutput {
  public static final Object lock = new Object();
  public static ScheduledExecutorService executor;
  public static int instanceCount;
  public final AudioTrack audioTrack;
  public final TypedHolder listener;
  public final AudioFormatConfig format;
  public final ThreadChecker threadChecker;
  public final boolean isLinearPcm;
  /**
   * Bytes per PCM frame: sample byte size times the number of set bits in the channel mask. For
   * example, 2-byte samples with two mask bits give 4. It is -1 for non-PCM encodings.
   */
  public final int pcmFrameSize;
  public final Allocator offloadListener;
  public final float playbackSpeed;
  public final AudioTimestampTracker positionTracker;
  public RoutingHolder routingHolder;
  public ByteBuffer headerBuffer;
  /**
   * Holds the frames per encoded sample for non-PCM audio. It is read once from the first buffer
   * passed to write() and stays 0 until then.
   */
  public int bytesPerFrame;
  public long presentationTimeUs;
  /**
   * Payload bytes still owed after the last sync header on the pre-26 tunneling path. A value of 0
   * makes the next write start a new header.
   */
  public int pendingHeaderBytes;
  /**
   * For encoded audio this counts frames: bytesPerFrame times sampleCount for each fully consumed
   * buffer. getWrittenFrameCount returns it directly.
   */
  public long writtenBytes;
  /**
   * For PCM this counts the bytes the track accepted. getWrittenFrameCount divides it by
   * pcmFrameSize.
   */
  public long writtenFrames;
  public int lastUnderrunCount;
  public boolean released;
  public AudioTrackOutput(
      AudioTrack audioTrack,
      AudioFormatConfig format,
      TypedHolder listener,
      float playbackSpeed,
      Clock clock) {
    this.audioTrack = audioTrack;
    this.format = format;
    this.playbackSpeed = playbackSpeed;
    this.listener = listener;
    threadChecker = new ThreadChecker(Thread.currentThread());
    isLinearPcm = AudioConstants.isPcmEncoding(format.encoding);
    if (isLinearPcm) {
      pcmFrameSize = AudioConstants.getSampleByteSize(format.encoding) * Integer.bitCount(format.channelMask);
    } else {
      pcmFrameSize = -1;
    }
    // The tracker gets a holder wrapping this instance. The poller's warnings cast such a holder's
    // value back to AudioTrackOutput to read the written frame count.
    positionTracker =
        new AudioTimestampTracker(
            new TypedHolder(5, this),
            clock,
            audioTrack,
            format.encoding,
            pcmFrameSize,
            format.bufferSize);
    if (listener != null) {
      RoutingHolder holder = new RoutingHolder();
      holder.audioTrack = audioTrack;
      holder.listener = listener;
      Handler handler = AudioConstants.newHandler(null);
      holder.handler = handler;
      RoutingChangeListener routingListener =
          new RoutingChangeListener(holder);
      holder.routingListener = routingListener;
      audioTrack.addOnRoutingChangedListener(routingListener, handler);
      this.routingHolder = holder;
    }
    // The offload listener exists only on API 29+ when the track is actually in offloaded
    // playback; otherwise it is null.
    offloadListener = isOffloadSupported() ? new Allocator(this) : null;
  }
  /**
   * Returns the playback position in microseconds, never past the duration of all written frames.
   * While playing, it first refreshes the sampled offsets, the latency and the timestamp state
   * machine. It then picks either timestamp extrapolation or the tracker's estimate, and smooths
   * the result against the previous call.
   */
  public long getPositionUs() {
    long writtenFrameCount = getWrittenFrameCount();
    AudioTimestampTracker positionTracker =
        this.positionTracker;
    Clock clock = positionTracker.clock;
    int sampleRate = positionTracker.sampleRate;
    AudioPositionTracker positionState = positionTracker.timestampPoller;
    AudioTrack audioTrack = positionTracker.audioTrack;
    sampling:
    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
      long[] positionSamples = positionTracker.latencyHistory;
      // Only a null check on clock; the time itself comes from System.nanoTime converted to
      // microseconds.
      clock.getClass();
      long nowUs = System.nanoTime() / 1000L;
      long elapsedUs = nowUs - positionTracker.lastStreamPosition;
      // A new offset sample is taken at most once per 30000 µs. A zero position means nothing has
      // played yet, so no sample is stored.
      if (elapsedUs >= 30000L) {
        long positionUs =
            AudioConstants.framesToDurationUs(positionTracker.getPlaybackPositionUs(), sampleRate);
        if (positionUs == 0L) {
          break sampling;
        }
        // The offset is averaged over the last ten samples.
        positionSamples[positionTracker.sampleCount] =
            AudioConstants.toMediaDurationUs(positionUs, positionTracker.playbackSpeed) - nowUs;
        // The ring index wraps modulo 10. mode counts filled slots up to 10, so the average
        // divides only by filled entries. After three samples it is samples[0..2] each divided by
        // 3 and then summed; the division happens per term, so remainders are truncated.
        positionTracker.sampleCount =
            (positionTracker.sampleCount + 1) % 10;
        int mode = positionTracker.mode;
        if (mode < 10) {
          mode++;
          positionTracker.mode = mode;
        }
        positionTracker.lastStreamPosition = nowUs;
        positionTracker.streamOffset = 0L;
        for (int i = 0; i < positionTracker.mode; i++) {
          positionTracker.streamOffset += positionSamples[i] / positionTracker.mode;
        }
      }
      long latencyOffsetUs = positionTracker.positionOffsetUs;
      if (positionTracker.encoded) {
        Method getLatencyMethod = positionTracker.getLatencyMethod;
        if (getLatencyMethod != null
            && nowUs - positionTracker.lastPositionUpdateUs >= 500000L) {
          try {
            Integer latencyValue = (Integer) getLatencyMethod.invoke(audioTrack, (Object[]) null);
            // Converts the reflected latency from ms to µs, subtracts the buffer duration and
            // clamps at 0. For example, 120 ms with a 100000 µs buffer gives 20000 µs. Results
            // over 10 s are discarded as 0.
            positionTracker.positionOffsetUs =
                latencyValue.intValue() * 1000L - positionTracker.bufferDurationUs;
            long latencyUs = Math.max(positionTracker.positionOffsetUs, 0L);
            positionTracker.positionOffsetUs = latencyUs;
            if (latencyUs > 10000000L) {
              ContextRunner.warn("AudioTrackAudioOutput", "Ignoring impossibly large audio latency: " + latencyUs);
              positionTracker.positionOffsetUs = 0L;
            }
          } catch (Exception ignored) {
            // A failed reflective call clears the method, so latency is never queried again for
            // this tracker.
            positionTracker.getLatencyMethod = null;
          }
          positionTracker.lastPositionUpdateUs = nowUs;
        }
      }
      // A latency change forces an immediate timestamp poll, even before sleepIntervalUs has
      // elapsed.
      boolean latencyChanged = latencyOffsetUs != positionTracker.positionOffsetUs;
      float playbackSpeed = positionTracker.playbackSpeed;
      long candidatePositionUs = positionTracker.getEstimatedPositionUs(nowUs);
      AudioTimestampTracker tsTracker = positionState.tracker;
      int workingSampleRate = positionState.sampleRate;
      if (latencyChanged
          || nowUs - positionState.lastPosition >= positionState.sleepIntervalUs) {
        positionState.lastPosition = nowUs;
        AudioTimestamp audioTimestamp = tsTracker.audioTimestamp;
        boolean hasTimestamp = tsTracker.audioTrack.getTimestamp(audioTimestamp);
        if (hasTimestamp) {
          long rawFramePosition = audioTimestamp.framePosition;
          // A smaller raw position means either a reset or a 32-bit wrap.
          if (tsTracker.lastRawPosition > rawFramePosition) {
            if (tsTracker.expectPositionReset) {
              tsTracker.accumulatedRawPosition += tsTracker.lastRawPosition;
              tsTracker.expectPositionReset = false;
            } else {
              tsTracker.wrapCount++;
            }
          }
          tsTracker.lastRawPosition = rawFramePosition;
          // Extends the raw position across resets and 32-bit wraps. For example, wrapCount 1 with
          // raw 100 and nothing accumulated gives 4294967396.
          tsTracker.positionFrames =
              rawFramePosition + tsTracker.accumulatedRawPosition + (tsTracker.wrapCount << 32);
        }
        if (hasTimestamp) {
          TypedHolder errorListener = positionState.listener;
          long timestampUs = audioTimestamp.nanoTime / 1000L;
          long timestampPositionUs =
              AudioConstants.framesToDurationUs(tsTracker.positionFrames, workingSampleRate)
                  + AudioConstants.toPlayoutDurationUs(nowUs - timestampUs, playbackSpeed);
          // A timestamp more than 5 s away from now, or one whose position differs from the
          // estimate by more than 5 s, puts the poller in state 4. The next consistent timestamp
          // seen in state 4 returns it to 0.
          if (Math.abs(timestampUs - nowUs) > 5000000L) {
            StringBuilder builder = new StringBuilder("Spurious audio timestamp (system clock mismatch): ");
            builder.append(tsTracker.positionFrames);
            builder.append(", ");
            builder.append(timestampUs);
            ObjectHelpers.appendLongBetween(builder, ", ", nowUs, ", ");
            String message = builder.append(candidatePositionUs).append(", ")
                .append(((AudioTrackOutput) errorListener.value).getWrittenFrameCount()).toString();
            ContextRunner.warn("AudioTrackAudioOutput", message);
            positionState.setState(4);
          } else if (Math.abs(timestampPositionUs - candidatePositionUs) > 5000000L) {
            StringBuilder builder = new StringBuilder("Spurious audio timestamp (frame position mismatch): ");
            builder.append(tsTracker.positionFrames);
            builder.append(", ");
            builder.append(timestampUs);
            ObjectHelpers.appendLongBetween(builder, ", ", nowUs, ", ");
            String message = builder.append(candidatePositionUs).append(", ")
                .append(((AudioTrackOutput) errorListener.value).getWrittenFrameCount()).toString();
            ContextRunner.warn("AudioTrackAudioOutput", message);
            positionState.setState(4);
          } else if (positionState.state == 4) {
            positionState.setState(0);
          }
        }
        // State 0 moves to 1 on a timestamp not older than lastTimestampUs, or to 3 after 500 ms
        // without one. State 1 moves to 2 once the position advanced and both anchors agree, or to
        // 3 after 2 s. States 2 and 3 fall back to 0 when timestamp availability changes. State 4
        // stays until a good timestamp arrives.
        switch (positionState.state) {
          case 0:
            if (hasTimestamp) {
              long nanoTimeUs = audioTimestamp.nanoTime / 1000L;
              if (nanoTimeUs >= positionState.lastTimestampUs) {
                positionState.lastPlayHeadPosition = tsTracker.positionFrames;
                positionState.pauseTimestampUs = nanoTimeUs;
                positionState.setState(1);
              }
            } else if (nowUs - positionState.lastTimestampUs > 500000L) {
              positionState.setState(3);
            }
            break;
          case 1:
            if (hasTimestamp) {
              long trackerFrames = tsTracker.positionFrames;
              long storedFrames = positionState.lastPlayHeadPosition;
              if (trackerFrames > storedFrames) {
                long storedUs = positionState.pauseTimestampUs;
                long framesInvokedUs =
                    AudioConstants.framesToDurationUs(storedFrames, workingSampleRate)
                        + AudioConstants.toPlayoutDurationUs(nowUs - storedUs, playbackSpeed);
                long newerPlaybackUs =
                    AudioConstants.framesToDurationUs(tsTracker.positionFrames, workingSampleRate)
                        + AudioConstants.toPlayoutDurationUs(nowUs - (audioTimestamp.nanoTime / 1000L), playbackSpeed);
                // Both anchors are extrapolated to now and must agree within 1000 µs. For example,
                // 48000 frames at 48 kHz anchored at t and 96000 frames anchored 1 s later both
                // give 2 s at t+2 s, assuming speed 1.
                if (Math.abs(newerPlaybackUs - framesInvokedUs) < 1000L) {
                  positionState.setState(2);
                  break;
                }
              }
              if (nowUs - positionState.lastTimestampUs > 2000000L) {
                positionState.setState(3);
              } else {
                positionState.lastPlayHeadPosition = tsTracker.positionFrames;
                positionState.pauseTimestampUs = audioTimestamp.nanoTime / 1000L;
              }
            } else {
              positionState.setState(0);
            }
            break;
          case 2:
            if (!hasTimestamp) {
              positionState.setState(0);
            }
            break;
          case 3:
            if (hasTimestamp) {
              positionState.setState(0);
            }
            break;
          case 4:
            break;
          default:
            // An unknown state is reported and the method returns 0.
            ErrorReporter.unexpectedState();
            return 0L;
        }
      }
    }
    clock.getClass();
    long nowUs = System.nanoTime() / 1000L;
    // Only state 2 extrapolates from the latest timestamp; every other state uses the tracker's
    // estimate.
    boolean placeOverrideActive = positionState.state == 2;
    long positionUs;
    if (placeOverrideActive) {
      float playbackSpeed = positionTracker.playbackSpeed;
      AudioTimestampTracker tsTracker = positionState.tracker;
      long timestampFrames = tsTracker.positionFrames;
      long elapsedSinceAnchorUs = tsTracker.audioTimestamp.nanoTime / 1000L;
      long baseFrames =
          AudioConstants.framesToDurationUs(timestampFrames, positionState.sampleRate);
      positionUs = baseFrames + AudioConstants.toPlayoutDurationUs(nowUs - elapsedSinceAnchorUs, playbackSpeed);
    } else {
      positionUs = positionTracker.getEstimatedPositionUs(nowUs);
    }
    long desiredPositionUs =
        AudioConstants.framesToDurationUs(writtenFrameCount, sampleRate);
    // Once the position reaches the written duration, playback is treated as ended. The poller is
    // reset to 0 and the written duration is returned.
    if (positionUs >= desiredPositionUs) {
      positionTracker.onEndReached();
      positionState.setState(0);
    } else {
      int playState = audioTrack.getPlayState();
      if (playState == AudioTrack.PLAYSTATE_PLAYING) {
        if (!placeOverrideActive) {
          int placePreference = positionState.state;
          // Outside state 2, the position is reported only when the poller is neither in state 0
          // nor in state 1.
          if (placePreference != 0 && placePreference != 1) {
            positionTracker.onPositionUpdated(positionUs);
          }
        } else {
          positionTracker.onPositionUpdated(positionUs);
        }
        long previousPollUs = positionTracker.lastPositionSystemTimeUs;
        // This sentinel (Long.MIN_VALUE + 1) means there is no previous poll, so the first call is
        // not smoothed.
        if (previousPollUs != -9223372036854775807L) {
          long positionDeltaUs = positionUs - positionTracker.lastPositionUs;
          long expectedPositionDeltaUs =
              AudioConstants.toPlayoutDurationUs(nowUs - previousPollUs, positionTracker.playbackSpeed);
          long expectedCurrentPosition = positionTracker.lastPositionUs + expectedPositionDeltaUs;
          long differenceFromExpectedUs = Math.abs(expectedCurrentPosition - positionUs);
          // Smoothing applies only when the position moved and lies within 1 s of the expected
          // one; the result is then clamped to ±10% of the expected progress. For example, with
          // last 1000000 µs and expected progress 20000 µs, the expected value is 1020000 and the
          // limit 2000, so 1025000 becomes 1022000.
          if (positionDeltaUs != 0L && differenceFromExpectedUs < 1000000L) {
            // Limit the deviation to ten percent of the expected progress.
            long maximumDifferenceFromExpectedUs = expectedPositionDeltaUs * 10L / 100L;
            positionUs = AudioConstants.clamp(
                positionUs,
                expectedCurrentPosition - maximumDifferenceFromExpectedUs,
                expectedCurrentPosition + maximumDifferenceFromExpectedUs);
          }
        }
        positionTracker.lastPositionSystemTimeUs = nowUs;
        positionTracker.lastPositionUs = positionUs;
      } else if (playState == AudioTrack.PLAYSTATE_STOPPED) {
        positionTracker.onPositionUpdated(positionUs);
      }
      desiredPositionUs = positionUs;
    }
    return desiredPositionUs;
  }
  /**
   * For PCM this rounds up bytes to whole frames: 10 bytes with 4-byte frames gives 3. Encoded
   * audio returns the frame counter as it is.
   */
  public long getWrittenFrameCount() {
    if (isLinearPcm) {
      long frameSize = pcmFrameSize;
      return (writtenFrames + frameSize - 1L) / frameSize;
    } else {
      return writtenBytes;
    }
  }
  public boolean isOffloadSupported() {
    return Build.VERSION.SDK_INT >= 29 && audioTrack.isOffloadedPlayback();
  }
  /**
   * Writes the buffer's remaining bytes without blocking. It returns true only when all of them
   * were accepted; a partial write leaves the rest for the next call. A negative track result
   * throws AudioOutputException, and a recoverable code is first reported to the failure sink.
   */
  public boolean write(
      long presentationTimeUs,
      ByteBuffer buffer,
      int sampleCount)
      throws AudioOutputException {
    AudioFormatConfig format = this.format;
    boolean isLinearPcm = this.isLinearPcm;
    // The frames-per-sample value is read only once, from the first encoded buffer.
    if (!isLinearPcm && bytesPerFrame == 0) {
      bytesPerFrame = AudioEncodingUtil.getFramesPerEncodedSample(format.encoding, buffer);
    }
    int bytesWritten;
    // Underruns are checked only on the constructing thread. Any increase since the last check
    // sends an event.
    if (Thread.currentThread() == threadChecker.thread) {
      getWrittenFrameCount();
      int audioTrackUnderrunCount = audioTrack.getUnderrunCount();
      int deltaUnderrunCount = audioTrackUnderrunCount - lastUnderrunCount;
      lastUnderrunCount = audioTrackUnderrunCount;
      if (deltaUnderrunCount > 0) {
        threadChecker.sendEvent(
            -1,
            new ArgumentErrorReporter(11));
      }
    }
    int bufferSize = buffer.remaining();
    if (format.isTunneling) {
      // Long.MIN_VALUE means this is a continuation of the same buffer, so the last stored
      // presentation time is reused.
      if (presentationTimeUs == Long.MIN_VALUE) {
        presentationTimeUs = this.presentationTimeUs;
      } else {
        this.presentationTimeUs = presentationTimeUs;
      }
      int contentSize = buffer.remaining();
      // API 26+ takes the presentation time in nanoseconds directly and needs no header.
      if (Build.VERSION.SDK_INT >= 26) {
        bytesWritten =
            audioTrack.write(
                buffer, contentSize, AudioTrack.WRITE_NON_BLOCKING, presentationTimeUs * 1000);
      } else {
        // Older releases need a sync header (magic, size, time in ns) before each payload.
        if (headerBuffer == null) {
          // The header is allocated once, with the magic value at offset 0. The size at offset 4
          // and the time at offset 8 are rewritten for each new payload.
          headerBuffer = ByteBuffer.allocate(16);
          headerBuffer.order(ByteOrder.BIG_ENDIAN);
          headerBuffer.putInt(0x55550001);
        }
        // A new header is prepared only after the previous payload was fully written.
        if (pendingHeaderBytes == 0) {
          headerBuffer.putInt(4, contentSize);
          headerBuffer.putLong(8, presentationTimeUs * 1000);
          ((Buffer) headerBuffer).position(0);
          pendingHeaderBytes = contentSize;
        }
        int remainingHeaderBytes = headerBuffer.remaining();
        if (remainingHeaderBytes > 0) {
          bytesWritten = audioTrack.write(
                  headerBuffer, remainingHeaderBytes, AudioTrack.WRITE_NON_BLOCKING);
          // A track error resets the header state, so the next call rebuilds the header.
          if (bytesWritten < 0) {
            pendingHeaderBytes = 0;
          } else if (bytesWritten < remainingHeaderBytes) {
            bytesWritten = 0;
          } else {
            bytesWritten =
                audioTrack.write(buffer, contentSize, AudioTrack.WRITE_NON_BLOCKING);
            if (bytesWritten < 0) {
              pendingHeaderBytes = 0;
            } else {
              pendingHeaderBytes -= bytesWritten;
            }
          }
        } else {
          bytesWritten =
              audioTrack.write(buffer, contentSize, AudioTrack.WRITE_NON_BLOCKING);
          if (bytesWritten < 0) {
            pendingHeaderBytes = 0;
          } else {
            pendingHeaderBytes -= bytesWritten;
          }
        }
      }
    } else {
      bytesWritten =
          audioTrack.write(buffer, buffer.remaining(), AudioTrack.WRITE_NON_BLOCKING);
    }
    if (bytesWritten < 0) {
      // Only codes -6 and -32 are flagged recoverable. For these, a sink with a route owner is
      // marked DEAD_OUTPUT and reports it.
      boolean isRecoverable = bytesWritten == -6 || bytesWritten == -32;
      if (isRecoverable) {
        if (listener != null) {
          MediaFailureSink sink = (MediaFailureSink) listener.value;
          AudioRouteOwner routeOwner = sink.routeOwner;
          if (routeOwner != null) {
            sink.errorCode = SinkErrorCode.DEAD_OUTPUT;
            routeOwner.report(sink.errorCode);
          }
        }
      }
      throw new AudioOutputException(bytesWritten, isRecoverable);
    }
    // PCM adds every accepted byte, even on a partial write. Encoded audio adds frames only when
    // the whole buffer was consumed.
    boolean fullyConsumed = bytesWritten == bufferSize;
    if (isLinearPcm) {
      writtenFrames += bytesWritten;
      return fullyConsumed;
    }
    if (fullyConsumed) {
      writtenBytes += bytesPerFrame * (long) sampleCount;
    }
    return fullyConsumed;
  }
}
