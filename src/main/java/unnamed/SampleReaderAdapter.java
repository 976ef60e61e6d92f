/*
 * A one-argument function reference that dispatches on caseId to one of several bound receivers.
 * Depending on the case, it reports an error, checks whether a handle name is in use, passes text
 * on, reads a decoded video frame, compares the active player's URL, or forwards an exception. The
 * frame case drives a MediaCodec from a MediaExtractor: it feeds samples, drains output, requires
 * each frame's presentation time to match the next entry in timestamps, converts the output Image
 * into a YUV byte array and returns a DecodedFrame. Decoding progress lives on the SampleReader in
 * inputEnded, outputEnded and nextIndex. Any throwable is rethrown unchanged.
 */
package unnamed;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collection;

import kotlin.jvm.functions.Function1;

public final class SampleReaderAdapter extends FunctionReferenceBase implements Function1 {
    private static final String TAG = "VideoNormalizer";

    // Selects which bound function this reference dispatches to
    public final int caseId;

    public SampleReaderAdapter(SampleReader sampleReader) {
        super(1, sampleReader, SampleReader.class, "read", "read([B)Ldev/local/videoeditor/media/SourceSampleFrame;", 0, 0);
        // caseId 3 routes invoke to readFrame.
        caseId = 3;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object object) {
        try {
            switch (caseId) {
                case 0: {
                    Throwable error = (Throwable) object;
                    ((ProgressReporter) this.receiver).reportError(error);
                    return kotlin.Unit.INSTANCE;
                }
                case 1: {
                    String handleName = (String) object;
                    HandleOwner owner = (HandleOwner) this.receiver;
                    Collection collection = owner.handles.values();
                    for (Object handle : collection) {
                        // A name counts as in use as soon as any registered handle carries it.
                        if (((Handle) handle).name.equals(handleName)) {
                            return true;
                        }
                    }
                    HandleRequest request = owner.activeRequest;
                    HandleTarget target;
                    Handle activeHandle;
                    String activeName;
                    // Otherwise the name is compared with the handle of the active request's
                    // target; a missing request, target or handle makes the active name null.
                    if (request != null && (target = request.target) != null && (activeHandle = target.handle) != null) {
                        activeName = activeHandle.name;
                    } else {
                        activeName = null;
                    }
                    return Equality.areEqual(activeName, handleName);
                }
                case 2: {
                    String text = (String) object;
                    ((TextReceiver) this.receiver).receive(text);
                    return kotlin.Unit.INSTANCE;
                }
                case 3:
                    return readFrame((byte[]) object);
                case 4: {
                    String key = (String) object;
                    EditorHolder holder = (EditorHolder) this.receiver;
                    TextureVideoPlayer current = holder.activePlayer;
                    return Equality.areEqual(current != null ? current.url : null, key);
                }
                default: {
                    Exception exception = (Exception) object;
                    ((ExceptionListener) this.receiver).onException(exception);
                    return kotlin.Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from readFrame pass out through invoke, which cannot declare
            // them, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes samples until the next frame in presentation order is available
    private Object readFrame(byte[] frameBuffer) throws Throwable {
        SampleReader sampleReader = (SampleReader) this.receiver;
        long[] timestamps = sampleReader.timestamps;
        int height = sampleReader.height;
        int width = sampleReader.width;
        MediaFormatSupport formatSupport = MediaFormatSupport.INSTANCE;
        AssetTask waiter = sampleReader.waiter;
        MediaCodec.BufferInfo info = sampleReader.info;
        MediaExtractor extractor = sampleReader.extractor;
        BoxReader reader = sampleReader.reader;
        MediaCodec codec = sampleReader.codec;
        // Once output has ended, every later call returns null without touching the codec.
        if (!sampleReader.outputEnded) {
            // resetStartTime is called here and after every step that makes progress: queuing
            // input, handling a format change, or releasing an output buffer.
            reader.resetStartTime();
            while (true) {
                waiter.invoke();
                if (!sampleReader.inputEnded) {
                    // The timeout is in microseconds, so this waits up to 1 ms. A negative index
                    // means no buffer is free, and the pass moves on to the output side.
                    int inputIndex = codec.dequeueInputBuffer(1000L);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                        if (inputBuffer == null) {
                            logRejected("decoder input buffer");
                            ConversionErrors.fail(0, "unsupported_feature",
                                    "Source editing conversion unavailable: decoder input buffer");
                            break;
                        }
                        ((Buffer) inputBuffer).clear();
                        long sampleTime = extractor.getSampleTime();
                        // A negative sample time means the extractor has run out of samples. An
                        // empty buffer flagged end-of-stream is queued, and inputEnded stops any
                        // further input from being dequeued.
                        if (sampleTime < 0L) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sampleReader.inputEnded = true;
                        } else {
                            int sampleSize = extractor.readSampleData(inputBuffer, 0);
                            waiter.invoke();
                            // A sample is accepted only if its size is between 1 and the smaller
                            // of the buffer capacity and 16777216 bytes (16 MiB).
                            if (sampleSize < 1 || sampleSize > inputBuffer.capacity() || sampleSize > 16777216) {
                                logRejected("decoder input packet");
                                ConversionErrors.fail(0, "unsupported_feature",
                                        "Source editing conversion unavailable: decoder input packet");
                                break;
                            }
                            // The sample is queued with its extractor timestamp, which is the
                            // value later checked against timestamps.
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, 0);
                            extractor.advance();
                        }
                        reader.resetStartTime();
                    }
                }
                int outputIndex = codec.dequeueOutputBuffer(info, 1000L);
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = codec.getOutputFormat();
                    formatSupport.describe(outputFormat, DecoderRole.DECODER);
                    MediaFormatSupport.validate(outputFormat);
                    // The decoder's output must be at least as large as the reader's width and
                    // height; a smaller format aborts the read.
                    if (outputFormat.getInteger("width") < width || outputFormat.getInteger("height") < height) {
                        // reject() does not return
                        MediaFormatSupport.reject("decoder dimensions changed");
                        throw null;
                    }
                    reader.resetStartTime();
                } else if (outputIndex >= 0) {
                    try {
                        int flags = info.flags;
                        // An end-of-stream flag can come on a buffer that still holds a frame, so
                        // outputEnded is set before that frame is handled.
                        if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            sampleReader.outputEnded = true;
                        }
                        // Only non-empty buffers that are not codec configuration data count as
                        // frames.
                        if (info.size > 0 && (flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            int index = sampleReader.nextIndex;
                            // Frames must arrive in exactly the listed order. For example, with
                            // timestamps {0, 33333, 66666} and nextIndex 1, only a
                            // presentationTimeUs of 33333 is accepted; a frame beyond the list is
                            // rejected as well.
                            if (index >= timestamps.length || info.presentationTimeUs != timestamps[index]) {
                                logRejected("decoder presentation order");
                                throw new AssetException("unsupported_feature",
                                        "Source editing conversion unavailable: " + "decoder presentation order", false);
                            }
                            if (frameBuffer == null) {
                                // A 4:2:0 frame holds width * height luma bytes plus half as much
                                // chroma, so 1920x1080 needs 1920 * 1080 * 3 / 2 = 3110400 bytes.
                                // A buffer is allocated only when the caller passes none, which
                                // lets callers reuse one.
                                frameBuffer = new byte[width * height * 3 / 2];
                            }
                            Image outputImage = codec.getOutputImage(outputIndex);
                            if (outputImage == null) {
                                logRejected("decoder YUV420Flexible image");
                                throw new AssetException("unsupported_feature",
                                        "Source editing conversion unavailable: " + "decoder YUV420Flexible image", false);
                            }
                            try {
                                MediaFormatSupport.convertToYuv(outputImage, frameBuffer, sampleReader.width,
                                        sampleReader.height, false, waiter);
                            } catch (Throwable conversionError) {
                                // The image is closed on a failed conversion too, before the error
                                // propagates.
                                outputImage.close();
                                throw conversionError;
                            }
                            outputImage.close();
                            // The frame takes the current index, and nextIndex then moves on to
                            // the next expected timestamp.
                            return new DecodedFrame(sampleReader.nextIndex++, info.presentationTimeUs, frameBuffer);
                        }
                    } finally {
                        // Runs on every path, including the early return, so each dequeued output
                        // buffer goes back to the codec without being rendered.
                        codec.releaseOutputBuffer(outputIndex, false);
                        reader.resetStartTime();
                    }
                }
                if (sampleReader.outputEnded) {
                    // After end of stream, every listed timestamp must have produced a frame. If
                    // the count matches, the loop ends and null is returned.
                    if (sampleReader.nextIndex == timestamps.length) {
                        break;
                    }
                    logRejected("decoder omitted samples");
                    ConversionErrors.fail(0, "unsupported_feature",
                            "Source editing conversion unavailable: decoder omitted samples");
                    break;
                }
                // waitForCodec is called at the end of each pass that did not return a frame.
                reader.waitForCodec();
            }
        }
        return null;
    }

    private static void logRejected(String reason) {
        try {
            // Any failure while logging is swallowed, so it cannot replace the rejection that
            // follows.
            Log.w(TAG, "rejected reason=" + reason);
        } catch (Throwable ignored) {
        }
    }

    public SampleReaderAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags,
            int extraFlags, int caseId) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.caseId = caseId;
    }

    public SampleReaderAdapter(Object handleOwner) {
        super(1, handleOwner, HandleOwner.class, "usesHandle", "usesHandle(Ljava/lang/String;)Z", 0, 0);
        caseId = 1;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure, the cast is not checked at runtime, so the original throwable
        // propagates as-is. The RuntimeException return type lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
