/*
 * Groups unrelated static helpers: Log warnings, null-first comparison, Map equality, a suspending
 * channel-to-collector copy, bitrate arithmetic and AC-3 frame-size lookups. The frame-size
 * lookups use three parallel tables indexed by frmsizecod / 2. The helpers share no state; only
 * dispatch keeps state between calls, in its EmitAllContinuation.
 */
package unnamed;

import android.util.Log;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Shared helpers: logging, value comparison, map equality, bitrate and AC-3 frame sizes.
 */
public final class ContextRunner {
    /** Marks a removed slot in sparse arrays. */
    public static final Object DELETED = new Object();

    private static final int[] SAMPLE_RATE_BY_FSCOD = {48000, 44100, 32000};
    private static final int[] BITRATE_BY_HALF_FRMSIZECOD = {
        32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};
    private static final int[] SYNCFRAME_SIZE_WORDS_BY_HALF_FRMSIZECOD_44_1 = {
        69, 87, 104, 121, 139, 174, 208, 243, 278, 348, 417, 487, 557, 696, 835, 975, 1114, 1253, 1393};

    private ContextRunner() {}

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    /** Compares two nullable values; null sorts first. */
    @SuppressWarnings("unchecked")
    public static int compareValues(Comparable a, Comparable b) {
        // The identity check comes first, so two nulls, or the same object twice, compare equal
        // without calling compareTo.
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    /** Map equality as {@link Map#equals}: same entries. */
    public static boolean equalsImpl(Object obj, Map map) {
        if (map == obj) {
            return true;
        }
        if (obj instanceof Map) {
            // Entry-set equality ignores order and map class; for example, a HashMap and a TreeMap
            // holding the same pairs are equal.
            return map.entrySet().equals(((Map) obj).entrySet());
        }
        return false;
    }

    /**
     * Emits every element of channel to collector in order, suspending where the channel or the
     * collector does (EmitAllContinuation resumes it). When consume, the channel is cancelled once
     * done, with the failure that ended it, if any.
     */
    public static Object dispatch(StateHolder collector, DataSink channel, boolean consume, Continuation continuation) {
        EmitAllContinuation c;
        // A label with the sign bit set marks an EmitAllContinuation re-entering this call. The
        // bit is cleared and the object reused; any other continuation is wrapped in a new
        // EmitAllContinuation.
        if (continuation instanceof EmitAllContinuation
                && (((EmitAllContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (EmitAllContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new EmitAllContinuation(continuation);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object result = c.result;
        int label = c.label;
        Emitter iterator = c.emitter;
        // On first entry, the call fails fast when the context's job is an already completed
        // AbstractCoroutine. It then saves the arguments in the continuation, and later
        // resumptions read them back from there instead of using the ones passed in.
        if (label == 0) {
            ResultKt.throwOnFailure(result);
            CoroutineJob job = c.getContext().get(ContextKeys.JOB_KEY);
            if (job instanceof AbstractCoroutine && ((AbstractCoroutine) job).isCompleted()) {
                throw ((AbstractCoroutine) job).getCancellationException();
            }
            c.collector = collector;
            c.channel = channel;
            c.consume = consume;
        } else {
            collector = c.collector;
            channel = c.channel;
            consume = c.consume;
        }
        try {
            if (label == 0) {
                iterator = channel.iterator();
                c.emitter = iterator;
            } else {
                // A resumption carries the result of the suspended hasNext or emit; a failure
                // there is thrown into the catch below.
                ResultKt.throwOnFailure(result);
            }
            while (true) {
                // Label 1 resumes with hasNext's answer; labels 0 and 2 ask for it.
                if (label != 1) {
                    // The label is set before the call so that, if the call suspends, the
                    // resumption enters the right branch.
                    c.label = 1;
                    result = iterator.hasNext(c);
                    if (result == suspended) {
                        return suspended;
                    }
                }
                if (!((Boolean) result)) {
                    break;
                }
                c.label = 2;
                if (collector.emit(iterator.next(), c) == suspended) {
                    return suspended;
                }
                label = 2;
            }
        } catch (Throwable e) {
            // The channel is cancelled with the failure itself before it is rethrown, so the error
            // reaches both the channel and the caller.
            if (consume) {
                channel.cancel(e);
            }
            throw e;
        }
        if (consume) {
            channel.cancel(null);
        }
        return Unit.INSTANCE;
    }

    /** Average bitrate in bits per second of size bytes over durationUs. */
    public static int computeBitrate(long size, long durationUs) {
        // A zero or negative duration returns the sentinel -2147483647 instead of dividing.
        if (durationUs <= 0) {
            return -2147483647;
        }
        // For example, 1,000,000 bytes over 2,000,000 us gives 8,000,000,000,000 / 2,000,000 =
        // 4,000,000 bit/s.
        return (int) (size * 8L * 1000000L / durationUs);
    }

    /** The size in bytes of an AC-3 sync frame from its fscod and frmsizecod, or -1 when invalid. */
    public static int frameSize(int fscod, int frmsizecod) {
        // Each table row covers two frmsizecod values; for example, 8 and 9 both use row 4.
        int halfFrmsizecod = frmsizecod / 2;
        if (fscod < 0 || fscod >= SAMPLE_RATE_BY_FSCOD.length || frmsizecod < 0
            || halfFrmsizecod >= SYNCFRAME_SIZE_WORDS_BY_HALF_FRMSIZECOD_44_1.length) {
            return -1;
        }
        int sampleRate = SAMPLE_RATE_BY_FSCOD[fscod];
        if (sampleRate == 44100) {
            // For example, fscod 1 with frmsizecod 9: row 4 holds 139 words, plus 1 for the odd
            // code, which makes 140 words or 280 bytes.
            return 2 * (SYNCFRAME_SIZE_WORDS_BY_HALF_FRMSIZECOD_44_1[halfFrmsizecod] + (frmsizecod % 2));
        }
        int bitrate = BITRATE_BY_HALF_FRMSIZECOD[halfFrmsizecod];
        // For example, fscod 0 with frmsizecod 8: row 4 is 64, so 48 kHz gives 4 * 64 = 256 bytes;
        // fscod 2 would give 6 * 64 = 384.
        return sampleRate == 32000 ? 6 * bitrate : 4 * bitrate;
    }
}
