/*
 * Static helpers for gain-mapped image rendering (comparing Gainmap parameters and uploading them
 * as shader uniforms with an optional index suffix), for 16-bit and float audio sample conversion
 * and matrix channel mixing, and for reusing coroutine continuation objects. It also holds general
 * utilities for null-safe equality, primitive-to-wrapper mapping, uninterruptible Future waiting,
 * byte escaping and exception handling. executeSteps runs up to three candidate inputs through a
 * create, configure and start sequence, moving to the next candidate after a mapped failure.
 * Exceptions that must escape unchecked go through sneakyThrow, which rethrows any Throwable
 * without wrapping it.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Gainmap;
import android.hardware.display.DisplayManager;
import android.os.BaseBundle;
import android.util.Log;
import android.view.Display;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class GainmapUtils {
    public static final EmptyMarker emptyMarker = new EmptyMarker();

    public static final ChannelState noOwner = new ChannelState(7, "NO_OWNER", false);
    public static final ShareItem clientTelemetry = new ShareItem("CLIENT_TELEMETRY", -1, 1L, false);
    /**
     * clientTelemetry is also the only element of this array, so both refer to the same instance.
     */
    public static final ShareItem[] telemetryValues = {GainmapUtils.clientTelemetry};

    /**
     * Appends the index to a uniform or key name unless it is -1: ("uNoGamma", 2) gives
     * "uNoGamma2", while ("uNoGamma", -1) returns "uNoGamma" unchanged, so setGainmapUniforms can
     * address one unsuffixed set of uniforms or several numbered ones.
     */
    public static String withIndexSuffix(String str, int i) {
        if (i == -1) {
            return str;
        }
        return str + i;
    }

    public static void addSuppressedSafely(Throwable throwable, Throwable suppressed) {
        // Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so
        // adding an exception to itself is skipped instead.
        if (throwable == suppressed) {
            return;
        }
        Integer num = SdkVersion.sdkInt;
        // An unknown SDK level (null) is treated like API 19 or newer, where addSuppressed exists
        // and is called directly.
        if (num == null || num.intValue() >= 19) {
            throwable.addSuppressed(suppressed);
            return;
        }
        // Older platforms: add the suppressed throwable reflectively
        Method method = ReflectionCache.addSuppressedMethod;
        // When the cached Method is null the suppressed exception is silently dropped; a
        // reflective failure is rethrown unchecked through sneakyThrow.
        if (method != null) {
            try {
                method.invoke(throwable, suppressed);
            } catch (ReflectiveOperationException e) {
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * True when the first three entries are equal, as for a per-channel RGB parameter with the
     * same value on every channel; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isUniform(float[] array) {
        return array[0] == array[1] && array[1] == array[2];
    }

    /** Null-safe equality, as nullSafeEquals. */
    public static boolean areEqual(Object obj, Object obj2) {
        return nullSafeEquals(obj, obj2);
    }

    public static boolean nullSafeEquals(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    /**
     * Accepts a format only when sample rate and channel count are both set (neither is -1) and
     * the encoding is 2 or 4; encoding 2 is the one readSample and applyColorMatrix read and write
     * as 16-bit shorts.
     */
    public static boolean isSupportedFormat(AudioFormat audioFormat) {
        if (audioFormat.sampleRate == -1) {
            return false;
        }
        if (audioFormat.channelCount == -1) {
            return false;
        }
        int encoding = audioFormat.encoding;
        return encoding == 2 || encoding == 4;
    }

    /**
     * Boxes a throwable so it can travel as an ordinary result value; throwIfFailed later
     * recognises the ErrorHolder and rethrows the wrapped exception.
     */
    public static final ErrorHolder wrapFailure(Throwable th) {
        return new ErrorHolder(th);
    }

    /**
     * Checks only display 0, the default display: it must report isHdr and list HDR type 1 among
     * its supported types; a missing DisplayManager, a missing display or null capabilities all
     * give false.
     */
    public static boolean isHdrDisplaySupported(Context context) {
        Display display;
        DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
        if (displayManager != null) {
            display = displayManager.getDisplay(0);
        } else {
            display = null;
        }
        if (display == null || !display.isHdr()) {
            return false;
        }
        Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
        if (hdrCapabilities != null) {
            for (int supportedHdrType : hdrCapabilities.getSupportedHdrTypes()) {
                if (supportedHdrType == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives the same result as nullSafeEquals but short-circuits on identical references, so
     * equals is not called when both arguments are the same object.
     */
    public static boolean equalsNullable(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Compares every Gainmap parameter exactly: the per-channel gamma, ratio and epsilon arrays by
     * content with Arrays.equals, then the two display-ratio floats with !=, so a NaN in either
     * float makes the gainmaps unequal.
     */
    public static boolean gainmapParamsEqual(Gainmap a, Gainmap b) {
        if (!Arrays.equals(a.getGamma(), b.getGamma())
                || !Arrays.equals(a.getRatioMax(), b.getRatioMax())
                || !Arrays.equals(a.getRatioMin(), b.getRatioMin())) {
            return false;
        }
        if (!Arrays.equals(a.getEpsilonHdr(), b.getEpsilonHdr())
                || !Arrays.equals(a.getEpsilonSdr(), b.getEpsilonSdr())) {
            return false;
        }
        if (a.getDisplayRatioForFullHdr() != b.getDisplayRatioForFullHdr()
                || a.getMinDisplayRatioForHdrTransition() != b.getMinDisplayRatioForHdrTransition()) {
            return false;
        }
        // Different Bitmap objects never match here, even with identical pixels; only the same
        // instance goes on to the generation id comparison.
        if (a.getGainmapContents() != b.getGainmapContents()) {
            return false;
        } else {
            return a.getGainmapContents().getGenerationId() == b.getGainmapContents().getGenerationId();
        }
    }

    /**
     * Maps a primitive Class to its boxed wrapper, e.g. int.class to Integer.class and void.class
     * to Void.class; reference types pass through unchanged, and the final return is reached only
     * for a primitive name the switch does not list.
     */
    public static final Class getWrapperClass(TypeHolder typeHolder) {
        Class cls = typeHolder.type;
        if (!cls.isPrimitive()) {
            return cls;
        }
        String name = cls.getName();
        switch (name) {
            case "byte": return Byte.class;
            case "short": return Short.class;
            case "int": return Integer.class;
            case "long": return Long.class;
            case "float": return Float.class;
            case "double": return Double.class;
            case "boolean": return Boolean.class;
            case "char": return Character.class;
            case "void": return Void.class;
        }
        return cls;
    }

    /**
     * Returns a CoroutineBase for the continuation, reusing one parked on a ResumeContinuation
     * when it can: a plain continuation gets new CoroutineBase(1, ...), a successfully claimed
     * instance is returned after its count is reset to 536870911 and its state to
     * ResumeState.NONE, and otherwise new CoroutineBase(2, ...) is built; an unexpected state
     * object is reported and null returned.
     */
    public static final CoroutineBase tryResume(Continuation continuation) {
        CoroutineBase coroutineBase = null;
        if (!(continuation instanceof ResumeContinuation)) {
            return new CoroutineBase(1, continuation);
        }
        ResumeContinuation resumeCont = (ResumeContinuation) continuation;
        ChannelState reusable = ProfileCodec.reusableClaimed;
        AtomicReferenceFieldUpdater updater = ResumeContinuation.stateUpdater;
        claim:
        while (true) {
            Object obj = updater.get(resumeCont);
            // Null state means nothing is parked: the reusable marker is stored so later callers
            // see the slot as claimed, and a fresh instance is built below.
            if (obj == null) {
                updater.set(resumeCont, reusable);
                break;
            } else if (obj instanceof CoroutineBase) {
                // Claims the parked instance by swapping in the marker with compareAndSet; if
                // another thread changes the state first, the inner loop ends and the outer loop
                // re-reads and re-classifies the new value.
                do {
                    if (updater.compareAndSet(resumeCont, obj, reusable)) {
                        coroutineBase = (CoroutineBase) obj;
                        break claim;
                    }
                } while (updater.get(resumeCont) == obj);
            } else if (obj != reusable && !(obj instanceof Throwable)) {
                ErrorReporter.report("Inconsistent state ", obj);
                return null;
            }
            // Already claimed or failed: keep polling until the state changes
        }
        if (coroutineBase != null) {
            Object obj2 = CoroutineBase.stateUpdater.get(coroutineBase);
            // A claimed instance whose state is a Failure carrying a cause is not reused: it is
            // drained and control falls through to creating a new instance.
            if (!(obj2 instanceof Failure) || ((Failure) obj2).cause == null) {
                CoroutineBase.countUpdater.set(coroutineBase, 536870911);
                CoroutineBase.stateUpdater.set(coroutineBase, ResumeState.NONE);
            } else {
                coroutineBase.drain();
                coroutineBase = null;
            }
            if (coroutineBase != null) {
                return coroutineBase;
            }
        }
        return new CoroutineBase(2, continuation);
    }

    /**
     * Reads one sample and converts it to the scale chosen by z2: z picks the source (true means
     * 16-bit short, false 32-bit float) and z2 the target (true means short range, false -1..1).
     * Negative and positive values use different factors so full scale maps exactly: float -1.0
     * becomes -32768 and 1.0 becomes 32767, while short -32768 becomes -1.0 and 16384 becomes
     * 16384/32767, about 0.50002.
     */
    public static float readSample(ByteBuffer byteBuffer, boolean z, boolean z2) {
        float f;
        if (z2) {
            if (z) {
                // Short to short range needs no scaling, so the raw value is returned.
                return byteBuffer.getShort();
            }
            float v = byteBuffer.getFloat();
            if (v < 0.0f) {
                f = 32768.0f;
            } else {
                f = 32767.0f;
            }
            // Clamping keeps out-of-range float input, such as 1.5 scaled by 32767, inside the
            // short range.
            return AudioConstants.clamp(v * f, -32768.0f, 32767.0f);
        }
        if (z) {
            short sh = byteBuffer.getShort();
            if (sh < 0) {
                return sh / 32768.0f;
            }
            return sh / 32767.0f;
        }
        // Float to float is returned as read.
        return byteBuffer.getFloat();
    }

    /**
     * Blocks until the future completes, retrying get after each interruption instead of giving
     * up; the interrupt is remembered and re-asserted on the current thread once get returns or
     * throws, so callers still see the interrupted flag.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        Object obj;
        boolean interrupted = false;
        while (true) {
            try {
                obj = future.get();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                // Any other failure, including ExecutionException or cancellation, is rethrown
                // unchanged after the interrupt flag is restored.
                throw th;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return obj;
    }

    /**
     * Reads a boolean flag from the application's manifest meta-data, fetched with flag 128
     * (GET_META_DATA); a missing package is logged, and missing meta-data or a missing key gives
     * false.
     */
    public static boolean isContentSizingEnabled(Context context) {
        BaseBundle applicationInfo;
        Context applicationContext = context.getApplicationContext();
        try {
            applicationInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), 128).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ContentSizingFlag", "Could not get metadata", e);
            applicationInfo = null;
        }
        if (applicationInfo != null) {
            return applicationInfo.getBoolean("io.flutter.embedding.android.EnableContentSizing", false);
        }
        return false;
    }

    /**
     * Ensures the supplier is wrapped at most once: PlainSupplier and SerializableSupplier
     * instances are returned as they are, other Serializable suppliers get a SerializableSupplier
     * wrapper and all others a PlainSupplier, so repeated calls never nest wrappers.
     */
    public static Supplier wrapSerializable(Supplier supplier) {
        if (!(supplier instanceof PlainSupplier)) {
            if (supplier instanceof SerializableSupplier) {
                return supplier;
            }
            if ((supplier instanceof Serializable)) {
                return new SerializableSupplier(supplier);
            }
            return new PlainSupplier(supplier);
        }
        return supplier;
    }

    /**
     * Mixes frameCount interleaved frames from byteBuffer (in audioFormat) into byteBuffer2 (in
     * audioFormat2) with a matrix whose coefficient for input channel c and output channel o sits
     * at c * outputChannels + o; for two inputs and one output, out = in0 * coefficients[0] + in1
     * * coefficients[1]. Each frame advances the input by inputChannels samples and the output by
     * outputChannels samples, so both buffers must hold that much data.
     */
    public static void applyColorMatrix(ByteBuffer byteBuffer, AudioFormat audioFormat, ByteBuffer byteBuffer2, AudioFormat audioFormat2, MixingMatrix colorMatrix, int frameCount, boolean accumulate) {
        int outputChannels = colorMatrix.outputChannels;
        boolean inputIsPcm = audioFormat.encoding == 2;
        boolean outputIsPcm = audioFormat2.encoding == 2;
        float[] frame = new float[colorMatrix.inputChannels];
        float[] scratch = new float[outputChannels];
        for (int i = 0; i < frameCount; i++) {
            // With accumulate set, each output sum starts from the sample already in byteBuffer2,
            // read in its own scale, instead of from zero, and the position is restored so the
            // writes below overwrite those same samples.
            if (accumulate) {
                // Read the existing output frame without consuming it
                int position = byteBuffer2.position();
                for (int channel = 0; channel < outputChannels; channel++) {
                    scratch[channel] = readSample(byteBuffer2, outputIsPcm, outputIsPcm);
                }
                ((Buffer) byteBuffer2).position(position);
            }
            for (int channel = 0; channel < colorMatrix.inputChannels; channel++) {
                // Input samples are converted straight into the output's scale, so a float input
                // feeding a 16-bit output is multiplied up to short range before mixing.
                frame[channel] = readSample(byteBuffer, inputIsPcm, outputIsPcm);
            }
            for (int channel = 0; channel < outputChannels; channel++) {
                for (int channel1 = 0; channel1 < colorMatrix.inputChannels; channel1++) {
                    scratch[channel] += frame[channel1] * colorMatrix.coefficients[(channel1 * outputChannels) + channel];
                }
                // Results are clamped to the output's range, -32768..32767 for 16-bit and -1..1
                // for float, so an overflowing sum saturates instead of wrapping.
                if (outputIsPcm) {
                    byteBuffer2.putShort((short) AudioConstants.clamp(scratch[channel], -32768.0f, 32767.0f));
                } else {
                    byteBuffer2.putFloat(AudioConstants.clamp(scratch[channel], -1.0f, 1.0f));
                }
                // Resetting here leaves scratch zeroed for the next frame, which matters when
                // accumulate is false and nothing else overwrites it.
                scratch[channel] = 0.0f;
            }
        }
    }

    /**
     * Tries each candidate in order until one completes the CREATE, CONFIGURE and START stages,
     * returning a StepResult for the first success, or null when the list is empty or every
     * candidate fails with a mapped error. timeout is invoked before and after every stage, and
     * onState is told each stage before it runs.
     */
    public static StepResult executeSteps(List steps, DeadlineCall timeout, FileHasher prepare, MediaCodecConfigurer trySubmit, FileHasher onSuccess, BinaryDispatchFunction onResult, FileHasher onError, StateUpdater onState, ResourceReleaser onCleanup, BinaryDispatchFunction onFinally) {
        // Preconditions: at most three candidates, each with ready and checked set, and no two
        // with equal payloads; a violation is reported and null returned before any callback runs.
        if (steps.size() > 3) {
            ArgumentErrorReporter.report("Failed requirement.");
            return null;
        }
        if (!steps.isEmpty()) {
            for (Object step : steps) {
                StepInput input = (StepInput) step;
                if (!(input.ready && input.checked)) {
                    ArgumentErrorReporter.report("Failed requirement.");
                    return null;
                }
            }
        }
        List list = new ArrayList(CollectionUtil.collectionSizeOrDefault(steps));
        Iterator iterator = steps.iterator();
        while (iterator.hasNext()) {
            list.add(((StepInput) iterator.next()).payload);
        }
        // Duplicate payloads shrink the set: payloads [a, b, a] give a set of size 2 against 3
        // steps.
        if (CollectionUtils.toSet(list).size() != steps.size()) {
            ArgumentErrorReporter.report("Failed requirement.");
            return null;
        }
        for (Object step : steps) {
            StepInput stepInput = (StepInput) step;
            timeout.invoke();
            boolean started = false;
            Object asset = null;
            StepException failure = null;
            Throwable pending = null;
            try {
                try {
                    onState.invoke(DecoderStage.CREATE);
                    try {
                        asset = prepare.invoke(stepInput);
                    } catch (Exception e) {
                        // onError maps the exception to a StepError; null means the failure is not
                        // recoverable and the original exception is rethrown, ending the whole
                        // call, while a non-null result wraps it in a StepException tagged with
                        // the stage so the next candidate is tried. The CONFIGURE and START stages
                        // below follow the same rule.
                        StepError error = (StepError) onError.invoke(e);
                        if (error == null) {
                            throw e;
                        }
                        throw new StepException(DecoderStage.CREATE, error, e);
                    }
                    timeout.invoke();
                    onState.invoke(DecoderStage.CONFIGURE);
                    try {
                        trySubmit.invoke(asset);
                    } catch (Exception e) {
                        StepError error = (StepError) onError.invoke(e);
                        if (error == null) {
                            throw e;
                        }
                        throw new StepException(DecoderStage.CONFIGURE, error, e);
                    }
                    timeout.invoke();
                    onState.invoke(DecoderStage.START);
                    try {
                        onSuccess.invoke(asset);
                        started = true;
                    } catch (Exception e) {
                        StepError error = (StepError) onError.invoke(e);
                        if (error == null) {
                            throw e;
                        }
                        throw new StepException(DecoderStage.START, error, e);
                    }
                    timeout.invoke();
                    // The result is built before onFinally runs; if onFinally throws, that
                    // exception is treated like any non-StepException failure and escapes after
                    // onResult(asset, true).
                    StepResult result = new StepResult(stepInput, asset);
                    onFinally.invoke(stepInput, asset);
                    return result;
                } catch (StepException e) {
                    failure = e;
                }
            } catch (Throwable th) {
                pending = th;
            }
            // A step failure is reported and the next step is tried; anything else is rethrown
            Throwable primary = pending;
            if (failure != null) {
                primary = failure.exception;
                try {
                    // onCleanup receives the stage's error code and detail; if it throws, that
                    // throwable becomes pending and ends the call after onResult instead of moving
                    // to the next candidate.
                    onCleanup.invoke(stepInput, asset, failure.errorCode, failure.errorDetail);
                } catch (Throwable th) {
                    pending = th;
                }
            }
            // When an asset exists and the step did not return, onResult is told whether START
            // succeeded; an exception from it is attached as suppressed to the primary failure, if
            // there is one, and the primary is thrown instead.
            if (asset != null) {
                try {
                    onResult.invoke(asset, started);
                } catch (Throwable th) {
                    if (primary != null) {
                        addSuppressedSafely(primary, th);
                        throw sneakyThrow(primary);
                    }
                    throw sneakyThrow(th);
                }
            }
            if (pending != null) {
                throw sneakyThrow(pending);
            }
            // Reached only after a mapped failure whose cleanup did not throw; the next candidate
            // follows.
            timeout.invoke();
        }
        return null;
    }

    /**
     * Drops every frame up to and including the last one whose class name equals str, so the trace
     * starts at the caller of that class; if no frame matches, i stays -1 and the whole trace is
     * kept.
     */
    public static void trimStackTrace(RuntimeException runtimeException, String str) {
        StackTraceElement[] stackTrace = runtimeException.getStackTrace();
        int length = stackTrace.length;
        int i = -1;
        for (int idx = 0; idx < length; idx++) {
            if (str.equals(stackTrace[idx].getClassName())) {
                i = idx;
            }
        }
        runtimeException.setStackTrace(Arrays.copyOfRange(stackTrace, i + 1, length));
    }

    /**
     * Uploads one gainmap's parameters as shader uniforms, each name suffixed with i through
     * withIndexSuffix. The flags record whether the gainmap bitmap is ALPHA_8, whether gamma is
     * exactly 1 on all three channels, and whether gamma, ratioMax and ratioMin each hold the same
     * value on every channel; the ratio bounds are sent as natural logarithms, so a ratio of 1
     * becomes 0.
     */
    public static void setGainmapUniforms(StringUtils uniforms, Gainmap gainmap, int i) {
        boolean z = gainmap.getGainmapContents().getConfig() == Bitmap.Config.ALPHA_8;
        boolean z2 = false;
        float[] gamma = gainmap.getGamma();
        float[] ratioMax = gainmap.getRatioMax();
        float[] ratioMin = gainmap.getRatioMin();
        boolean z3 = gamma[0] == 1.0f && gamma[1] == 1.0f && gamma[2] == 1.0f;
        if (isUniform(gamma) && isUniform(ratioMax) && isUniform(ratioMin)) {
            z2 = true;
        }
        uniforms.setInt(withIndexSuffix("uGainmapIsAlpha", i), z ? 1 : 0);
        uniforms.setInt(withIndexSuffix("uNoGamma", i), z3 ? 1 : 0);
        uniforms.setInt(withIndexSuffix("uSingleChannel", i), z2 ? 1 : 0);
        uniforms.setFloats(withIndexSuffix("uLogRatioMin", i), new float[]{(float) Math.log(ratioMin[0]), (float) Math.log(ratioMin[1]), (float) Math.log(ratioMin[2])});
        uniforms.setFloats(withIndexSuffix("uLogRatioMax", i), new float[]{(float) Math.log(ratioMax[0]), (float) Math.log(ratioMax[1]), (float) Math.log(ratioMax[2])});
        uniforms.setFloats(withIndexSuffix("uEpsilonSdr", i), gainmap.getEpsilonSdr());
        uniforms.setFloats(withIndexSuffix("uEpsilonHdr", i), gainmap.getEpsilonHdr());
        uniforms.setFloats(withIndexSuffix("uGainmapGamma", i), gamma);
        uniforms.setFloat(withIndexSuffix("uDisplayRatioHdr", i), gainmap.getDisplayRatioForFullHdr());
        uniforms.setFloat(withIndexSuffix("uDisplayRatioSdr", i), gainmap.getMinDisplayRatioForHdrTransition());
        ListUtils.checkGlError();
    }

    /**
     * Counterpart of wrapFailure: an ErrorHolder result has its exception rethrown unchecked, and
     * any other value is left alone.
     */
    public static final void throwIfFailed(Object result) {
        if (result instanceof ErrorHolder) {
            throw sneakyThrow(((ErrorHolder) result).exception);
        }
    }

    /**
     * Throws a ParcelableException naming the property; its stack trace is trimmed past the
     * GainmapUtils frames, so it begins at the code that read the property.
     */
    public static void throwUninitialized(String name) {
        ParcelableException exception = new ParcelableException(HashUtil.concat("lateinit property ", name, " has not been initialized"));
        trimStackTrace(exception, GainmapUtils.class.getName());
        throw exception;
    }

    /**
     * Renders bytes as text with C-style escapes: quotes, backslash and the named control
     * characters get two-character escapes, printable ASCII 0x20 to 0x7E is copied, and every
     * other byte becomes a backslash and three octal digits. Because Java bytes are signed, the
     * masks take the digits from the low eight bits, so byte -1 (0xFF) gives \377 and 0x01 gives
     * \001.
     */
    public static String escapeBytes(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            switch (b) {
            case '\"': {
                builder.append("\\\"");
                break;
            }
            case '\'': {
                builder.append("\\'");
                break;
            }
            case '\\': {
                builder.append("\\\\");
                break;
            }
            case '\n': {
                builder.append("\\n");
                break;
            }
            case '\r': {
                builder.append("\\r");
                break;
            }
            case '\t': {
                builder.append("\\t");
                break;
            }
            case 0x0b: {
                builder.append("\\v");
                break;
            }
            case 0x0c: {
                builder.append("\\f");
                break;
            }
            case 0x07: {
                builder.append("\\a");
                break;
            }
            case 0x08: {
                builder.append("\\b");
                break;
            }

            default: {
                if (b >= 0x20 && b <= 0x7e) {
                    builder.append((char)b);
                } else {
                    // Three-digit octal escape
                    builder.append('\\');
                    builder.append((char)('0' + ((b >>> 6) & 3)));
                    builder.append((char)('0' + ((b >>> 3) & 7)));
                    builder.append((char)('0' + (b & 7)));
                }
                break;
            }
            }
        }
        return builder.toString();
    }

    /**
     * Checks only the first n slots, and n larger than the array length throws
     * ArrayIndexOutOfBoundsException; the NullPointerException message names the first null index
     * found.
     */
    public static void checkNotNullElements(int n, Object[] array) {
        for (int i = 0; i < n; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
    }

    /**
     * Relies on generic erasure: the cast to T is unchecked, so any Throwable, checked or not, is
     * thrown as it is. The declared RuntimeException return type lets callers write throw
     * sneakyThrow(e), which tells the compiler that path ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
