/*
 * Collects static helpers for a media editing program: coroutine launching and blocking waits,
 * conversion of Java values into JSON values, building an edit composition from a project's video
 * segments and effects, scanning WAV chunks and AVC/HEVC byte streams, copying streams into files,
 * decoding thumbnails and copying a document while verifying its length and SHA-256. Most methods
 * stand alone. validateSdrHevcFormat walks NAL units through findStartCodeRange.
 * buildEditedComposition hands runs of plain effects to flushPendingEffects.
 * throwUnsupportedFormat and several coroutine paths rely on sneakyThrow, which lets checked
 * exceptions escape without a throws clause. Instances carry only kind, which toString reads.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.CoroutineContext;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers for coroutines, media parsing, composition building, file copying and formatting.
 */
public abstract class MediaUtils {

    public static Context cachedContext;
    public static Boolean cachedFlag;
    public static MethodHolder cachedHolder;
    /**
     * Six-byte prefix that filterNalUnits, when keepMarked is set, compares against the bytes
     * after a packet's leading varint; a full match leaves that packet's byte unchanged.
     */
    public static final byte[] sequenceMarker = {-75, 0, 60, 0, 1, 4};
    public static final MethodHolder EMPTY_HOLDER = new MethodHolder(null, null, null);

    public static final byte[] headerPrefixA = new byte[] {0,0,0,0,16,0,-128,0,0,-86,0,56,-101,113};
    public static final byte[] headerPrefixB = new byte[] {0,0,33,7,-45,17,-122,68,-56,-63,-54,0,0,0};

    /**
     * Selector for toString; the only constructor sets it to 8, so every instance built through it
     * takes the describe() branch.
     */
    public final int kind;

    public MediaUtils() {
        kind = 8;
    }

    /**
     * Returns the Boolean produced by check and logs desc under the ReflectionGuard tag when that
     * result is false. A ClassNotFoundException or NoSuchMethodException thrown by the check is
     * logged with a prefix naming the exception and turns into false. Any other exception
     * propagates to the caller. A null result from check would fail the unboxing cast.
     */
    public static final boolean checkReflectionAccess(String desc, Function0 check) {
        try {
            // Lets the checked reflection exceptions thrown by the check be caught below.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            boolean result = (Boolean) check.invoke();
            if (!result) {
                Log.e("ReflectionGuard", desc);
            }
            return result;
        } catch (ClassNotFoundException e) {
            Log.e("ReflectionGuard", "ClassNotFound: ".concat(desc));
        } catch (NoSuchMethodException e) {
            Log.e("ReflectionGuard", "NoSuchMethod: ".concat(desc));
        }
        return false;
    }

    /**
     * Runs block under completion's context combined with context. It returns the block's result,
     * or the suspension marker when the block has been dispatched elsewhere and has not finished.
     * There are three paths. An unchanged context runs the block directly in a ScopeCoroutine. A
     * different interceptor dispatches a new coroutine and then races on its decision state. Any
     * other change runs the block on this thread with thread-context elements swapped in and out.
     */
    public static final Object runBlocking(CoroutineContext context, Function2 block, ContinuationImpl completion) {
        CoroutineContext currentContext = completion.getContext();
        CoroutineContext newContext;
        // The fold decides between a plain plus of the two contexts and the merge done by
        // ProfileUtils.combineContexts.
        if (!(Boolean) context.fold(Boolean.FALSE, new BinaryDispatchFunction(8))) {
            newContext = currentContext.plus(context);
        } else {
            newContext = ProfileUtils.combineContexts(currentContext, context, false);
        }
        AbstractCoroutine oldJob = (AbstractCoroutine) newContext.get(ContextKeys.JOB_KEY);
        // A job element in the new context that isActive() reports false stops the call before the block
        // starts, throwing its getCancellationException() value.
        if (oldJob != null && !oldJob.isActive()) {
            throw oldJob.getCancellationException();
        }
        Object result;
        // Reference equality: when combining left the caller's context object unchanged, no
        // dispatch and no thread-context switch is needed.
        if (newContext == currentContext) {
            ScopeCoroutine coroutine = new ScopeCoroutine(newContext, completion);
            result = CoroutineStarts.runCoroutine(coroutine, coroutine, block);
        } else {
            CoroutineContext.Key interceptorKey = kotlin.coroutines.ContinuationInterceptor.Key;
            // Differing interceptors mean the block must be started through the new dispatcher
            // instead of running on the current thread.
            if (!GainmapUtils.nullSafeEquals(newContext.get(interceptorKey), currentContext.get(interceptorKey))) {
                RootContext dispatched = new RootContext(newContext, completion);
                try {
                    ProfileCodec.resumeDispatched(CoroutineStarts.intercept(CoroutineStarts.createCoroutine(dispatched, dispatched, block)), kotlin.Unit.INSTANCE);
                } catch (Throwable e) {
                    dispatched.resumeWithException(new ErrorHolder(e));
                    throw e;
                }
                // STATE works as a decision flag between this caller and the dispatched coroutine.
                // A value of 2 means the coroutine already completed, so its result is unwrapped
                // and returned, or its failure cause thrown. Any other nonzero value is reported
                // as already suspended and gives null. Otherwise a successful compare-and-set from
                // 0 to 1 claims the suspension, and COROUTINE_SUSPENDED is returned. A failed CAS
                // loops and re-reads the state.
                AtomicIntegerFieldUpdater decision = RootContext.STATE;
                do {
                    int state = decision.get(dispatched);
                    if (state != 0) {
                        if (state == 2) {
                            result = ServiceUtils.unwrapResult(AbstractCoroutine.JOB_STATE.get(dispatched));
                            if (result instanceof Failure) {
                                throw sneakyThrow(((Failure) result).cause);
                            }
                            return result;
                        }
                        ErrorReporter.report("Already suspended");
                        return null;
                    }
                } while (!decision.compareAndSet(dispatched, 0, 1));
                return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
            // Same interceptor but other elements differ: the block runs on the current thread.
            // The thread-context elements are installed for the run and restored in finally, even
            // when the block throws.
            ContextAwareElement coroutine = new ContextAwareElement(newContext, completion);
            CoroutineContext coroutineContext = coroutine.context;
            Object oldValue = Marker.updateThreadContext(coroutineContext, null);
            try {
                result = CoroutineStarts.runCoroutine(coroutine, coroutine, block);
            } finally {
                Marker.restoreThreadContext(coroutineContext, oldValue);
            }
        }
        return result;
    }

    /**
     * Converts value recursively into something JSONObject and JSONArray accept. null becomes
     * JSONObject.NULL, existing JSON values pass through, collections and arrays become JSONArray,
     * and maps become JSONObject. Boxed primitives and strings are returned as they are, and other
     * java.* types become their toString(). Any other type gives null. So does any exception
     * during conversion, for example the ClassCastException from a map with an Integer key.
     */
    public static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (!(value instanceof JSONArray)) {
            if (value instanceof JSONObject) {
                return value;
            }
            if (value.equals(JSONObject.NULL)) {
                return value;
            }
            try {
                if (value instanceof Collection) {
                    JSONArray array = new JSONArray();
                    // Elements are converted recursively, so nested lists, arrays and maps turn
                    // into nested JSON structures in iteration order.
                    for (Object item : (Collection) value) {
                        array.put(toJsonValue(item));
                    }
                    return array;
                }
                if (value.getClass().isArray()) {
                    JSONArray array = new JSONArray();
                    int length = Array.getLength(value);
                    for (int i = 0; i < length; i++) {
                        array.put(toJsonValue(Array.get(value, i)));
                    }
                    return array;
                }
                if (value instanceof Map) {
                    JSONObject object = new JSONObject();
                    // Keys are cast to String, so a single non-String key makes the whole
                    // conversion fall into the catch and return null.
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                        object.put((String) entry.getKey(), toJsonValue(entry.getValue()));
                    }
                    return object;
                }
                if (value instanceof Boolean || value instanceof Byte || value instanceof Character || value instanceof Double
                        || value instanceof Float || value instanceof Integer || value instanceof Long || value instanceof Short) {
                    return value;
                }
                if (value instanceof String) {
                    return value;
                }
                // Example: a java.util.Date or java.math.BigDecimal becomes its string form, while
                // a type from another package falls through to null.
                if (value.getClass().getPackage().getName().startsWith("java.")) {
                    return value.toString();
                }
            } catch (Exception e) {
            }
            // Reached both for unsupported types and after a caught exception, so either case
            // yields null.
            value = null;
        }
        return value;
    }

    /**
     * Returns other with the entries of overrides added through putAll, so keys in overrides
     * replace equal keys in other. When overrides is empty, other is returned unchanged. When
     * other's mutable flag is false, its copy is made mutable and receives the entries. When the
     * flag is true, other itself is changed and returned.
     */
    public static final MutableMapBuilder mergeInto(Object other, Object overrides) {
        MutableMapBuilder merged = (MutableMapBuilder) other;
        AbstractMap additions = (MutableMapBuilder) overrides;
        if (!additions.isEmpty()) {
            if (!merged.mutable) {
                merged = merged.copy();
            }
            merged.makeMutable();
            if (!additions.isEmpty()) {
                merged.putAll(additions);
            }
        }
        return merged;
    }

    // ==========================================
    // NAL Unit & Video Processing
    // ==========================================

    /**
     * Finds the next 3- or 4-byte Annex B start code at or after the index; returns its start and the payload start.
     */
    public static final KeyValue findStartCodeRange(byte[] data, int index) {
        // The loop stops two bytes before the end so that data[i + 2] stays in bounds; the
        // four-byte form also checks i + 3 against the length. Example: {0,0,0,1,0x40} from index
        // 0 gives (0, 4), {0,0,1,0x40} gives (0, 3), and data with no start code gives null.
        int endIndex = data.length - 2;
        for (int i = index; i < endIndex; i++) {
            if (data[i] == 0 && data[i + 1] == 0) {
                byte third = data[i + 2];
                if (third == 1) {
                    Integer start = i;
                    Integer payloadStart = i + 3;
                    return new KeyValue(start, payloadStart);
                }
                int fourthIndex = i + 3;
                if (fourthIndex < data.length && third == 0 && data[fourthIndex] == 1) {
                    Integer start = i;
                    Integer payloadStart = i + 4;
                    return new KeyValue(start, payloadStart);
                }
            }
        }
        return null;
    }

    /**
     * Turns the project's single video into one media item per planned segment, all sharing the
     * same source URI. The items form one sequence, which carries audio track types when the
     * project has audio. The composition then gets global effects in this order: crop, rotation,
     * an output-size overlay, then the project's own effects. A missing video or segment plan, or
     * a segment list that does not map one-to-one onto clips, is reported through ErrorReporter
     * and gives null.
     */
    public static EditComposition buildEditedComposition(PlaybackClock project, VideoMetadataBuilder geometry, Integer frameRate) {
        ActivityResultContract mode = ActivityResultContract.CLIP_MODE;
        Integer videoTrackType = 2;
        AssetHandle video = project.video;
        int outputHeight = project.height;
        int outputWidth = project.width;
        SegmentPlan plan = project.segmentPlan;
        if (video != null) {
            InitConfig clippingConfig = new InitConfig(0);
            List emptyList = Collections.EMPTY_LIST;
            ColorTransfer emptyTransfers = ColorTransfer.EMPTY;
            SegmentSettingsBuilder segmentDefaults = new SegmentSettingsBuilder();
            TrackDefaults trackDefaults = TrackDefaults.DEFAULT;
            Uri uri = Uri.fromFile(video.file);
            PlaylistItem playlistItem = uri != null ? new PlaylistItem(uri, null, null, emptyList, emptyTransfers, -9223372036854775807L) : null;
            MediaItem baseItem = new MediaItem("", new DefaultRuntimeInitializer(clippingConfig), playlistItem,
                    new SegmentSettings(segmentDefaults), DefaultPresets.DEFAULT, trackDefaults);
            if (video != null) {
                long durationUs = video.durationUs;
                if (plan != null) {
                    List segments = plan.segments;
                    int capacity = segments.size();
                    ArrayList clips = new ArrayList<>(capacity);
                    for (Segment segment : (List<Segment>) segments) {
                        MediaItemInfoBuilder itemBuilder = baseItem.toBuilder();
                        TimeInterval range = segment.sourceRange;
                        long endUs = range.end;
                        InitConfig segmentConfig = new InitConfig(0);
                        long startUs = range.start;
                        RuntimeInitializerBase clipping;
                        // A segment covering the whole source, from 0 to the video's duration,
                        // keeps the default clipping configuration. Any other range sets explicit
                        // bounds. For example, 1,000,000 to 3,500,000 µs clips the item to those
                        // 2.5 seconds of source.
                        if (startUs == 0L && endUs == durationUs) {
                            clipping = new RuntimeInitializerBase(segmentConfig);
                        } else {
                            segmentConfig.setStart(startUs);
                            segmentConfig.setEnd(endUs);
                            clipping = new RuntimeInitializerBase(segmentConfig);
                        }
                        itemBuilder.clipping = clipping.build();
                        MediaItem item = itemBuilder.build();
                        PlaylistItem itemPlaylist = item.playlist;
                        if (itemPlaylist != null) {
                            ListChecks.verify(itemPlaylist.streams);
                        }
                        BuilderConfig noEffects = BuilderConfig.NONE;
                        ColorTransfer options = ColorTransfer.EMPTY;
                        // Each clip spec is given the whole source duration, not its segment
                        // length. Checks.checkTrue guards that duration to be positive, and a
                        // supplied frame rate to be positive.
                        Checks.checkTrue(durationUs > 0L);
                        int clipFrameRate;
                        if (frameRate != null) {
                            clipFrameRate = frameRate;
                            Checks.checkTrue(clipFrameRate > 0);
                        } else {
                            clipFrameRate = -2147483647;
                        }
                        if (EditedClip.requiresDuration(item)) {
                            Checks.checkTrue(durationUs != -9223372036854775807L);
                            Checks.checkTrue(true);
                            Checks.checkTrue(noEffects.processors.isEmpty());
                        }
                        ClipSpec spec = new ClipSpec();
                        spec.item = item;
                        spec.audioRemoved = false;
                        spec.videoRemoved = false;
                        spec.durationUs = durationUs;
                        spec.frameRate = clipFrameRate;
                        spec.effects = noEffects;
                        spec.mode = mode;
                        spec.options = options;
                        // Overrides the false set above: a project volume of exactly 0 marks the
                        // clip's audio as removed.
                        spec.audioRemoved = project.volume == 0;
                        clips.add(new EditedClip(spec));
                    }
                    // An empty segment list also fails this test, so it is reported as
                    // invalid_project rather than empty_project.
                    if (clips.size() == segments.size() && !clips.isEmpty()) {
                        ClipSequence sequence;
                        if (project.hasAudio()) {
                            TrackTypeSet trackTypes = TrackTypeSet.of(2, 1, videoTrackType);
                            SequenceBuilder sequenceBuilder = new SequenceBuilder(trackTypes);
                            ((ListBuilder) sequenceBuilder.items).addAll(clips);
                            sequence = new ClipSequence(sequenceBuilder);
                        } else {
                            SingleTrackType trackTypes = new SingleTrackType(videoTrackType);
                            SequenceBuilder sequenceBuilder = new SequenceBuilder(trackTypes);
                            ((ListBuilder) sequenceBuilder.items).addAll(clips);
                            sequence = new ClipSequence(sequenceBuilder);
                        }
                        // Only a fit mode equal to "contain" selects layout 0; every other value
                        // selects layout 1.
                        int layout = !GainmapUtils.nullSafeEquals(project.fitMode, "contain") ? 1 : 0;
                        ArrayList effects = new ArrayList<>();
                        CropRect crop = project.crop;
                        double left = crop.left;
                        // Worked example: a crop with left 0.25, width 0.5, top 0.1 and height 0.5
                        // gives x from −0.5 to 0.5 and y from 0.8 down to −0.2. The y axis is
                        // flipped because normalized coordinates grow upward while crop.top grows
                        // downward.
                        float right = (float) ((left + crop.width) * 2.0 - 1.0);
                        double top = crop.top;
                        float bottom = (float) (1.0 - (crop.height + top) * 2.0);
                        // Crop rectangle converted to normalized device coordinates.
                        effects.add(new NdcQuad((float) (2.0 * left - 1.0), right, bottom, (float) (1.0 - 2.0 * top)));
                        // Maps project.rotation r to 360 − r reduced into [0, 360). For example,
                        // 90 gives 270, 0 gives 0 and −90 gives 90. The adjustment below only
                        // matters when r exceeds 360: 450 first gives −90 under Java's signed
                        // remainder, and adding 360 turns that into 270.
                        float rotation = (360 - project.rotation) % 360 % 360.0F;
                        float normalizedRotation = rotation < 0.0F ? rotation + 360.0F : rotation;
                        Degrees degrees = new Degrees(normalizedRotation);
                        effects.add(new RotationEffect(degrees, geometry));
                        effects.add(OverlayFactory.createOverlay(outputWidth, outputHeight, layout));
                        // pending collects consecutive plain effects. Mosaic effects and
                        // translucent masks flush it before adding themselves, so the output keeps
                        // the project's effect order while grouping plain runs.
                        ObjectRef pending = new ObjectRef(0);
                        pending.value = new ArrayList<>();
                        for (ProjectEffect effect : (List<ProjectEffect>) project.effects) {
                            String type = effect.type;
                            String color = effect.color;
                            if (type.equals("mosaic")) {
                                flushPendingEffects(pending, effects, project);
                                effects.add(new MosaicEffect(outputWidth, outputHeight, effect));
                                continue;
                            }
                            // A mask whose color ends in FF is already opaque and joins the
                            // pending group instead. The color must be at least nine characters
                            // long for the substring calls below. For example, "#00FF0080" gives
                            // alpha 128 / 255 ≈ 0.502 and the opaque color "#00FF00FF".
                            if (type.equals("mask") && !color.endsWith("FF")) {
                                flushPendingEffects(pending, effects, project);
                                // Colors are #RRGGBBAA: the alpha byte becomes the overlay alpha, the mask is drawn opaque.
                                String alphaHex = color.substring(7, 9);
                                ProfileCodec.validateRadix(16);
                                float alpha = Integer.parseInt(alphaHex, 16) / 255.0F;
                                String opaqueColor = color.substring(0, 7).concat("FF");
                                String id = effect.id;
                                TimeInterval effectRange = effect.range;
                                CropRect region = effect.region;
                                String variant = effect.variant;
                                EffectParams params = effect.params;
                                Double amount = effect.amount;
                                ProjectEffect opaqueEffect = new ProjectEffect(id, type, effectRange, region, opaqueColor, variant, params, amount);
                                List overlays = ListUtils.listOf(new CodecRegistry(project, ListUtils.listOf(opaqueEffect), alpha));
                                effects.add(new EffectGroup(overlays));
                                continue;
                            }
                            ((List) pending.value).add(effect);
                        }
                        // Flushes the plain effects that follow the last mosaic or translucent
                        // mask.
                        flushPendingEffects(pending, effects, project);
                        ClipSequence[] extraSequences = new ClipSequence[0];
                        EditCompositionBuilder compositionBuilder = new EditCompositionBuilder(sequence, extraSequences);
                        compositionBuilder.effects = new BuilderConfig(ColorTransfer.EMPTY, effects);
                        return compositionBuilder.build();
                    }
                    ErrorReporter.reportError(0, "invalid_project", "Composition must retain every validated segment");
                    return null;
                }
                ErrorReporter.reportError(0, "empty_project", "No video segments");
                return null;
            }
            ErrorReporter.reportError(0, "empty_project", "No video");
            return null;
        }
        ErrorReporter.reportError(0, "empty_project", "No video");
        return null;
    }

    /**
     * Adds the pending plain effects as one overlay group and starts a new pending list.
     */
    public static final void flushPendingEffects(ObjectRef pending, ArrayList effects, PlaybackClock project) {
        // The group receives a list copy made by toList, drawn at full alpha 1.0. Assigning a
        // fresh list afterwards, even when nothing was pending, keeps later additions out of the
        // group just added.
        if (!((Collection) pending.value).isEmpty()) {
            effects.add(new EffectGroup(ListUtils.listOf(new CodecRegistry(project, kotlin.collections.CollectionsKt.toList((Iterable) pending.value), 1.0F))));
        }
        pending.value = new ArrayList<>();
    }

    /**
     * Reads the chunk header through ChunkHeader.readHeader, then peeks the four bytes that follow
     * into the start of the eight-byte scratch buffer. It returns true only for a RIFF or RF64
     * container whose form type is WAVE. An unknown form type is logged before false is returned.
     */
    public static boolean isWavHeader(ExtractorInput input) throws IOException {
        AtomReader scratch = new AtomReader(8);
        int chunkId = ChunkHeader.readHeader(input, scratch).type;
        // "RIFF" or "RF64"
        if (chunkId != 1380533830 && chunkId != 1380333108) {
            return false;
        }
        input.peekFully(scratch.data, 0, 4);
        scratch.setPosition(0);
        int formType = scratch.readInt();
        // "WAVE"
        if (formType != 1463899717) {
            ContextRunner.warn("WavHeaderReader", "Unsupported form type: " + formType);
            return false;
        }
        return true;
    }

    /**
     * Opens the raw resource and hands it to copyStreamToFile. The stream is closed in finally,
     * and a failure to close it is ignored. A missing resource makes openRawResource throw instead
     * of returning false.
     */
    public static boolean copyRawResourceToFile(File dst, Resources resources, int resourceId) {
        InputStream stream = null;
        try {
            stream = resources.openRawResource(resourceId);
            return copyStreamToFile(dst, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Overwrites dst, because append is false, copying in 1 KB chunks until read returns −1. An
     * IOException, including one raised when the file cannot be created, is logged and gives
     * false; bytes already written stay in dst. Disk writes are permitted under StrictMode for the
     * duration, and the previous thread policy is restored in finally.
     */
    public static boolean copyStreamToFile(File dst, InputStream stream) {
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst, false);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = stream.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Returns 2 when an AVC decoder covers the reference performance point, 1 when it reports points
     * but none covers it, and 0 when no decoder reports performance points.
     */
    public static int queryHardwareCapability(boolean secureRequired) {
        // Decoders for the primary MIME type come before those for the alternative type. The first
        // decoder in that order whose capabilities report a non-empty list of performance points
        // decides the result, and later decoders are not examined. A null normalized MIME type, no
        // such decoder, or a DecoderQueryException gives 0.
        try {
            FormatBuilder formatBuilder = new FormatBuilder();
            formatBuilder.sampleMimeType = MimeTypes.normalize("video/avc");
            AudioSource format = new AudioSource(formatBuilder);
            String mimeType = format.mimeType;
            if (mimeType != null) {
                List decoders = CodecSelector.getDecoderInfos(mimeType, secureRequired, false);
                String alternateMimeType = CodecSelector.getAlternativeCodecs(format);
                List alternativeDecoders = alternateMimeType == null ? ColorTransfer.EMPTY : CodecSelector.getDecoderInfos(alternateMimeType, secureRequired, false);
                ListBuilder builder = SourceSettings.createBuilder();
                builder.addAll(decoders);
                builder.addAll(alternativeDecoders);
                ColorTransfer allDecoders = builder.build();
                for (int i = 0; i < allDecoders.size; i++) {
                    if (((DecoderInfo) allDecoders.get(i)).codecInfo != null) {
                        MediaCodecInfo.VideoCapabilities videoCapabilities = ((DecoderInfo) allDecoders.get(i)).codecInfo.getVideoCapabilities();
                        if (videoCapabilities != null) {
                            List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPoints = videoCapabilities.getSupportedPerformancePoints();
                            if (supportedPoints != null && !supportedPoints.isEmpty()) {
                                SurfaceControlHelper.noop();
                                MediaCodecInfo.VideoCapabilities.PerformancePoint performancePoint720p60 = SurfaceControlHelper.create720p60PerformancePoint();
                                for (int j = 0; j < supportedPoints.size(); j++) {
                                    if (supportedPoints.get(j).covers(performancePoint720p60)) {
                                        return 2;
                                    }
                                }
                                return 1;
                            }
                        }
                    }
                }
            }
        } catch (DecoderQueryException e) {
        }
        return 0;
    }

    /**
     * Scans the current tag's attributes for an exact name match, without looking at namespaces,
     * and returns the first match or null. On any event other than a start tag, getAttributeCount
     * returns −1, so the loop does not run and the result is null.
     */
    public static String findAttributeValue(XmlPullParser parser, String name) {
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if (parser.getAttributeName(i).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * Writes the offset big-endian into eight bytes, from the last byte backward. For example,
     * 0x0102 becomes 00 00 00 00 00 00 01 02. Each byte is masked before the shift, so the
     * sign-extending shift still yields the two's-complement bytes of a negative offset.
     */
    public static ItemAttribute createTracksOffsetBox(long trakOffset) {
        byte[] payload = new byte[8];
        // Big-endian encoding of the offset.
        for (int i = 7; i >= 0; i--) {
            payload[i] = (byte) (int) (0xffL & trakOffset);
            trakOffset >>= 8;
        }
        return new ItemAttribute("auxiliary.tracks.offset", payload, 0, 78);
    }

    /**
     * Tries the names .font<pid>-<tid>-0 through .font<pid>-<tid>-99 in the cache directory. It
     * returns the first file that createNewFile newly creates, so an existing file is never
     * reused. For pid 1234 and tid 1240, the first candidate is .font1234-1240-0. The result is
     * null when there is no cache directory, or when all 100 names already exist or fail to be
     * created.
     */
    public static File createFontTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static boolean isEndTag(XmlPullParser parser, String name) throws XmlPullParserException {
        // The && only calls getName() after the END_TAG check, so non-tag events, where getName()
        // can be null, do not reach equals.
        return parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals(name);
    }

    /**
     * Atom64A and Atom64B always pass. A ValueBox passes when both its offset and its size are at
     * most 4294967295 (2^32 − 1). An ItemAttribute passes when its type is 1 or 23. Everything
     * else fails, including null, because instanceof is false for null.
     */
    public static boolean fitsInt32Offsets(CommandPayload payload) {
        if (!(payload instanceof Atom64A) && !(payload instanceof Atom64B)) {
            if (payload instanceof ValueBox) {
                ValueBox box = (ValueBox) payload;
                if (box.offset <= 4294967295L && box.size <= 4294967295L) {
                    return true;
                }
            }
            if (payload instanceof ItemAttribute) {
                int type = ((ItemAttribute) payload).type;
                if (type == 1 || type == 23) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public static boolean isStartTag(XmlPullParser parser, String name) throws XmlPullParserException {
        // Same ordering as isEndTag: the event type is tested first, so getName() is only compared
        // on start tags.
        return parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(name);
    }

    /**
     * Resolves the scope's context over an empty context, starts a StandaloneJob in DEFAULT mode
     * with block, and returns the job without waiting for block to finish.
     */
    public static StandaloneJob launch(ContextHolder scope, Function2 block) {
        CoroutineContext context = ProfileUtils.resolveContext(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE);
        StandaloneJob job = new StandaloneJob(context, true);
        job.start(CoroutineStartMode.DEFAULT, job, block);
        return job;
    }

    /**
     * Replaces each %s in the template, in order, with the string form of the next argument. A
     * null template becomes "null", and a null argument becomes "null". An argument whose toString
     * throws is logged at WARNING and replaced by a description naming its class, identity hash
     * and exception. Example: ("a %s b", 1, 2) gives "a 1 b [2]", and ("%s %s", 1) gives "1 %s".
     */
    public static String formatMessage(String template, Object... args) {
        template = String.valueOf(template);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for ".concat(objectToString), e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            // Writes the string form back into args, so a caller-supplied array is changed in
            // place.
            args[i] = arg;
        }
        // Capacity estimate of 16 characters per argument; the builder grows on its own when that
        // is exceeded.
        int builderLength = args.length * 16 + template.length();
        StringBuilder builder = new StringBuilder(builderLength);
        int templateStart = 0;
        int i = 0;
        for (; i < args.length; i++) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template, templateStart, template.length());
        // Arguments without a placeholder are appended in brackets.
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i]);
            for (int j = i + 1; j < args.length; j++) {
                builder.append(", ");
                builder.append(args[j]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Maps the content at the given URI read-only into memory; returns null when it cannot be opened.
     */
    public static MappedByteBuffer mapReadOnlyFile(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Only IOException is caught, which includes the FileNotFoundException thrown for an
            // unreadable URI; runtime exceptions from the resolver propagate.
            ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r", null);
            if (descriptor == null) {
                return null;
            }
            // The descriptor and the stream are both closed before the buffer is returned. The
            // mapping stays valid after its channel is closed, and it covers the size of the file
            // at the moment of mapping.
            try (ParcelFileDescriptor openDescriptor = descriptor) {
                try (FileInputStream stream = new FileInputStream(openDescriptor.getFileDescriptor())) {
                    FileChannel channel = stream.getChannel();
                    long size = channel.size();
                    return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes a JPEG thumbnail of the asset near the requested source time.
     */
    public static final Map extractThumbnail(AssetHandle asset, Options options) throws IOException, AssetException {
        // Requires options.timeUs to fall below the asset duration; otherwise invalid_argument is
        // reported and the result is null. The method decodes a frame and rejects it when its
        // aspect ratio differs from the source. It then scales the frame within the requested
        // bounds clamped to the source size, encodes it as JPEG at quality 80, and returns a map
        // with the request identifiers, the size and the bytes.
        int requestedHeight = options.height;
        int requestedWidth = options.width;
        asset.ensureOpen();
        long durationUs = asset.durationUs;
        long requestedTimeUs = options.timeUs;
        if (requestedTimeUs < durationUs) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap decoded = null;
            Bitmap scaled = null;
            try {
                try {
                    retriever.setDataSource(asset.file.getAbsolutePath());
                    ThumbnailSize size = ProfileCodec.computeThumbnailSize(asset.width(), asset.height(), requestedWidth, requestedHeight);
                    // Below API 27 the frame is decoded at its own size and scaled later. From API
                    // 27 on, FrameDecoder.extractFrame is given the target size computed above.
                    if (Build.VERSION.SDK_INT < 27) {
                        // OPTION_CLOSEST_SYNC matches the "closestSync" selection reported in the
                        // result.
                        decoded = retriever.getFrameAtTime(requestedTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } else {
                        decoded = FrameDecoder.extractFrame(retriever, requestedTimeUs, size.width, size.height);
                    }
                    if (decoded == null) {
                        throw new AssetException("thumbnail_unavailable", "No decodable sync frame", false);
                    }
                    // Worked example for the check below: a source of 1920×1080 has aspect 1.7778.
                    // A decoded 640×360 frame gives delta 0 and passes. A decoded 640×362 frame
                    // gives 1.7680, a delta of about 0.0098, which exceeds 2/1080 + 2/362 ≈
                    // 0.0074, so it is rejected.
                    double decodedAspect = (double) decoded.getWidth() / decoded.getHeight();
                    double sourceWidth = asset.width();
                    double aspectDelta = Math.abs(decodedAspect - sourceWidth / asset.height());
                    double decodedTolerance = 2.0 / decoded.getHeight();
                    // Allow one-pixel rounding on either side.
                    if (aspectDelta > 2.0 / asset.height() + decodedTolerance) {
                        throw new AssetException("thumbnail_unavailable", "Decoded display geometry differs from source", false);
                    }
                    // The requested width and height are first clamped to the source dimensions,
                    // and the target size is then computed from the decoded frame's size.
                    ThumbnailSize target = ProfileCodec.computeThumbnailSize(decoded.getWidth(), decoded.getHeight(),
                            Math.min(requestedWidth, asset.width()), Math.min(requestedHeight, asset.height()));
                    int height = target.height;
                    int width = target.width;
                    // When the sizes already match, scaled and decoded are the same bitmap; the
                    // finally block compares the two references so it recycles that bitmap only
                    // once.
                    if (width == decoded.getWidth() && height == decoded.getHeight()) {
                        scaled = decoded;
                    } else {
                        scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
                    }
                    ByteArrayOutputStream stream = new LimitedByteArrayOutputStream();
                    byte[] bytes;
                    try {
                        if (!scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                            throw new AssetException("thumbnail_unavailable", "JPEG encoding failed", false);
                        }
                        bytes = stream.toByteArray();
                        if (bytes.length == 0) {
                            throw new AssetException("thumbnail_unavailable", "Empty JPEG", false);
                        }
                    } catch (Throwable e) {
                        MediaExportSupport.closeFinally(stream, e);
                        throw e;
                    }
                    stream.close();
                    asset.ensureOpen();
                    KeyValue[] pairs = new KeyValue[8];
                    pairs[0] = new KeyValue("requestId", options.requestId);
                    pairs[1] = new KeyValue("assetHandle", options.assetHandle);
                    pairs[2] = new KeyValue("requestedSourceTimeUs", requestedTimeUs);
                    pairs[3] = new KeyValue("selection", "closestSync");
                    pairs[4] = new KeyValue("mimeType", "image/jpeg");
                    pairs[5] = new KeyValue("width", width);
                    pairs[6] = new KeyValue("height", height);
                    pairs[7] = new KeyValue("bytes", bytes);
                    return MapUtils.fromPairs(pairs);
                } catch (AssetException e) {
                    throw e;
                } catch (Exception e) {
                    throw new AssetException("thumbnail_unavailable", e.toString(), true);
                }
            } finally {
                // The nested finally makes retriever.release() run even if recycling a bitmap
                // throws.
                try {
                    if (scaled != decoded && scaled != null) {
                        scaled.recycle();
                    }
                    if (decoded != null) {
                        decoded.recycle();
                    }
                } finally {
                    retriever.release();
                }
            }
        }
        ErrorReporter.reportError(0, "invalid_argument", "Thumbnail outside half-open source range");
        return null;
    }

    /**
     * Accepts only HEVC codec data whose sequence parameter sets describe 8-bit SDR video.
     */
    public static final void validateSdrHevcFormat(MediaFormat format) {
        // Every rejection goes through throwUnsupportedFormat, which always throws; the returns
        // after those calls only end the branch for the compiler. The format is accepted only when
        // csd-0 is present and holds 8 to 1,048,576 bytes. Every NAL unit must be at least two
        // bytes long, and at least one SPS must be present. Every SPS must pass the checks below.
        ByteBuffer csd = format.getByteBuffer("csd-0");
        if (csd != null) {
            // duplicate() shares the bytes but has its own position, so copying them out does not
            // move the format's own buffer.
            ByteBuffer buffer = csd.duplicate();
            if (buffer != null) {
                int remaining = buffer.remaining();
                if (8 > remaining || remaining >= 1048577) {
                    throwUnsupportedFormat();
                    return;
                }
                int length = buffer.remaining();
                byte[] data = new byte[length];
                buffer.get(data);
                int nextStart = 0;
                boolean foundSps = false;
                while (nextStart < length) {
                    KeyValue range = findStartCodeRange(data, nextStart);
                    if (range == null) {
                        break;
                    }
                    Number payloadStart = (Number) range.second;
                    // The NAL unit runs from its payload start to the start of the next start
                    // code, or to the end of the data when there is none.
                    KeyValue next = findStartCodeRange(data, payloadStart.intValue());
                    int nalStart = payloadStart.intValue();
                    if (next != null) {
                        nextStart = ((Number) next.first).intValue();
                    } else {
                        nextStart = length;
                    }
                    // Two bytes are needed because the HEVC NAL unit header is two bytes long, and
                    // the type is read from the first of them.
                    if (nextStart - nalStart < 2) {
                        throwUnsupportedFormat();
                        return;
                    }
                    // NAL unit type 33 is the HEVC sequence parameter set.
                    if ((data[nalStart] & 0x7e) >> 1 == 33) {
                        SpsInfo sps;
                        try {
                            // A parse failure of any RuntimeException kind is turned into the same
                            // unsupported_feature error.
                            sps = ConditionUtils.parseSps(data, nalStart, nextStart, null);
                        } catch (RuntimeException e) {
                            throwUnsupportedFormat();
                            return;
                        }
                        VuiParameters vui = sps.vui;
                        // An SPS without VUI data, or with any of these fields differing from the
                        // exact values tested, rejects the whole format. The optional
                        // color-transfer key is checked as well, but only when it is present.
                        if (vui == null || vui.videoFormat != 1 || sps.colorPrimaries != 1 || sps.transferCharacteristics != 0
                                || sps.matrixCoefficients != 0 || sps.chromaFormat != 3) {
                            throwUnsupportedFormat();
                            return;
                        }
                        if (format.containsKey("color-transfer") && format.getInteger("color-transfer") != 3) {
                            throwUnsupportedFormat();
                            return;
                        }
                        foundSps = true;
                    }
                }
                // Data containing start codes but no SPS is rejected as well, and so is data with
                // no start code at all.
                if (!foundSps) {
                    throwUnsupportedFormat();
                    return;
                }
                return;
            }
        }
        throwUnsupportedFormat();
    }

    /**
     * Declared void but never returns normally; sneakyThrow lets the checked AssetException leave
     * without a throws clause.
     */
    public static final void throwUnsupportedFormat() {
        throw sneakyThrow(new AssetException("unsupported_feature", "Editing requires supported 8-bit SDR video", false));
    }

    /**
     * Runs block on a coroutine bound to the current thread's event loop. The calling thread then
     * alternates between processing one loop event and parking, until the coroutine's state stops
     * being a ValueProvider. An interrupt cancels the coroutine with an InterruptedException,
     * which is then thrown undeclared. A failed result rethrows its cause, and any other result is
     * returned unwrapped.
     */
    public static Object runBlockingInterruptible(Function2 block) {
        Thread currentThread = Thread.currentThread();
        CoroutineContext.Key interceptorKey = kotlin.coroutines.ContinuationInterceptor.Key;
        EventLoop eventLoop = EventLoopRegistry.current();
        CoroutineContext combined = ProfileUtils.combineContexts(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, eventLoop, true);
        CoroutineDispatcher defaultDispatcher = EmptyContext.INSTANCE;
        // The default dispatcher is added only when the combined context is not already that
        // dispatcher and has no interceptor of its own.
        CoroutineContext context = combined != defaultDispatcher && combined.get(interceptorKey) == null ? combined.plus(defaultDispatcher) : combined;
        BlockingCoroutine coroutine = new BlockingCoroutine(context, currentThread, eventLoop);
        coroutine.start(CoroutineStartMode.DEFAULT, coroutine, block);
        EventLoop coroutineLoop = coroutine.eventLoop;
        if (coroutineLoop != null) {
            // Marks the event loop as in use for the whole wait; the finally block below undoes
            // this on every exit path.
            coroutineLoop.incrementUseCount(false);
        }
        AtomicReferenceFieldUpdater state;
        try {
            while (true) {
                if (Thread.interrupted()) {
                    InterruptedException e = new InterruptedException();
                    coroutine.cancel(e);
                    throw sneakyThrow(e);
                }
                // Without an event loop the thread parks for Long.MAX_VALUE nanoseconds. Each
                // wake-up, whether from an unpark, an interrupt or a spurious return, re-checks
                // the interrupt flag and the coroutine state.
                long parkNanos = coroutineLoop != null ? coroutineLoop.processNextEvent() : Long.MAX_VALUE;
                state = AbstractCoroutine.JOB_STATE;
                if (!(state.get(coroutine) instanceof ValueProvider)) {
                    break;
                }
                LockSupport.parkNanos(coroutine, parkNanos);
            }
        } finally {
            // Pairs with incrementUseCount(false) above and runs even when the wait ends by interruption.
            if (coroutineLoop != null) {
                coroutineLoop.decrementUseCount(false);
            }
        }
        // Reached only through the break, after state was read and found to be no longer a
        // ValueProvider.
        Object result = ServiceUtils.unwrapResult(state.get(coroutine));
        Failure failure;
        if (result instanceof Failure) {
            failure = (Failure) result;
        } else {
            failure = null;
        }
        if (failure != null) {
            throw sneakyThrow(failure.cause);
        }
        return result;
    }

    /**
     * Reads chunk headers in sequence until one has the wanted id, and returns that header without
     * skipping its payload. Each other chunk is logged and skipped as an eight-byte header plus
     * its payload, padded to an even length. For example, an unknown chunk of size 5 skips 8 + 5 +
     * 1 = 14 bytes.
     */
    public static ChunkHeader findWavChunk(int id, ExtractorInput input, AtomReader scratch) throws IOException {
        ChunkHeader chunkHeader = ChunkHeader.readHeader(input, scratch);
        int chunkId;
        while (true) {
            chunkId = chunkHeader.type;
            if (chunkId == id) {
                return chunkHeader;
            }
            HashUtils.logUnknownChunk(chunkId, "Ignoring unknown WAV chunk: ", "WavHeaderReader");
            long size = chunkHeader.size;
            // Chunk header plus payload, padded to an even length.
            long bytesToSkip = 8L + size;
            if (size % 2L != 0L) {
                bytesToSkip = 9L + size;
            }
            // skipFully takes an int, so a skip of more than 2147483647 bytes ends the search with
            // a malformed-container ParserException naming the chunk id.
            if (bytesToSkip > 2147483647L) {
                break;
            }
            input.skipFully((int) bytesToSkip);
            chunkHeader = ChunkHeader.readHeader(input, scratch);
        }
        throw ParserException.createForMalformedContainer("Chunk is too large (~2GB+) to skip; id: " + chunkId, null);
    }

    /**
     * Splits a read-only view of buffer into packets. For each packet with index 5 whose body
     * starts with the varint value 4, the byte of buffer at packetBuffer's position is overwritten
     * with 31. With keepMarked, packets whose next six bytes equal sequenceMarker are left alone.
     * Packets too short to read the varint are skipped.
     */
    public static void filterNalUnits(ByteBuffer buffer, boolean keepMarked) {
        ArrayList packets = BufferUtils.splitPackets(buffer.asReadOnlyBuffer());
        int size = packets.size();
        int i = 0;
        nextPacket:
        while (i < size) {
            Object element = packets.get(i);
            i++;
            IndexedBuffer packet = (IndexedBuffer) element;
            int index = packet.index;
            ByteBuffer packetBuffer = packet.buffer;
            if (index != 5) {
                continue;
            }
            boolean isIndexFive = index == 5;
            ByteBuffer view;
            try {
                Checks.checkTrue(isIndexFive);
                // Reading through another read-only view leaves packetBuffer's position, which is
                // used as the write index below, unchanged.
                view = packetBuffer.asReadOnlyBuffer();
                if (BufferUtils.readVarint(view) != 4) {
                    continue;
                }
            } catch (BufferUnderflowException e) {
                continue;
            }
            // Packets that start with the marker are left untouched.
            if (keepMarked && view.remaining() >= 6) {
                // Compares with absolute gets from the position after the varint, so the view is
                // not advanced. Packets with fewer than six remaining bytes skip the comparison
                // and are rewritten.
                int refBase = view.position();
                int j = 0;
                while (true) {
                    if (j >= 6) {
                        continue nextPacket;
                    }
                    if (view.get(refBase + j) != sequenceMarker[j]) {
                        break;
                    }
                    j++;
                }
            }
            // An absolute put, so buffer's own position and limit are unchanged after filtering.
            buffer.put(packetBuffer.position(), (byte) 31);
        }
    }

    /**
     * Copies the document while checking its length and SHA-256 against the verified candidate.
     */
    public static void copyVerifiedDocument(FileInputStream input, ParcelFileDescriptor.AutoCloseOutputStream output, DocumentShareBinding candidate,
            Function0 check) throws IOException, NoSuchAlgorithmException, CopyException {
        // check is invoked before and after every read, before every digest update, and once more
        // at the end. Its return value is ignored, so it can stop the copy only by throwing. The
        // copy finishes at end of stream, where both the byte count and the
        // lowercase-or-uppercase-sensitive SHA-256 hex string must equal the candidate's. With
        // output null, the document is only verified.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] buffer = new byte[65536];
        long copiedBytes = 0L;
        while (true) {
            // The stall counter is reset after each productive read, so only more than 64
            // consecutive zero-length reads abort the copy.
            int stalledReads = 0;
            while (true) {
                check.invoke();
                long expectedBytes = candidate.byteCount;
                // Reads at most one byte past the expected length so extra content is detected.
                int count = input.read(buffer, 0, (int) Math.min(65536L, expectedBytes - copiedBytes + 1L));
                check.invoke();
                if (count >= 0) {
                    if (count == 0) {
                        if (++stalledReads > 64) {
                            throw new CopyException("source_document_copy_failed", "Document stream made no progress", null,
                                    false, null, false, 252);
                        }
                        continue;
                    }
                    copiedBytes += (long) count;
                    // The limit is checked before the bytes are written, so output never receives
                    // content beyond byteCount.
                    if (copiedBytes > expectedBytes) {
                        throw new CopyException("asset_content_mismatch", "Document contains extra bytes", null, false, null,
                                false, 252);
                    }
                    if (output != null) {
                        output.write(buffer, 0, count);
                    }
                    check.invoke();
                    digest.update(buffer, 0, count);
                    break;
                }
                byte[] digestBytes = digest.digest();
                // The hex text is produced by joining each digest byte through MergedLambda(18)
                // with no separator. The comparison with candidate.sha256 uses String.equals, so
                // letter case and format must match exactly.
                String fingerprint = kotlin.collections.ArraysKt.joinToString(digestBytes, "", "", "", -1, "...", new MergedLambda(18));
                // A document that ends before byteCount bytes also fails here, with the same
                // asset_content_mismatch code as a wrong hash.
                if (copiedBytes != expectedBytes || !fingerprint.equals(candidate.sha256)) {
                    throw new CopyException("asset_content_mismatch", "Document fingerprint differs from verified candidate",
                            null, false, null, false, 252);
                }
                if (output != null) {
                    output.flush();
                }
                check.invoke();
                return;
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 8:
                return describe().toString();
            default:
                return super.toString();
        }
    }

    /**
     * Supplies the object whose toString() becomes this instance's text when kind is 8.
     */
    public abstract Object describe();

    /**
     * Throws any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged whether checked
        // or not. The RuntimeException return type lets callers write throw sneakyThrow(e), so the
        // compiler treats that branch as ending.
        throw (T) thrown;
    }
}
