/*
 * Holds one input per input type in a SparseArray keyed 1 to 4, each wrapped in a CallbackHolder.
 * selectInput builds a shader program that fits the chosen type's color setup, wires it between
 * that input and the shared outputSink, and makes that input active. Types 1 and 4 share one
 * holder and one external input. outputSink must be set before selectInput is called. releaseAll
 * releases each distinct holder's input and shader program once.
 */
package unnamed;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.betheclip.app.R;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class InputPipelineRegistry {

    public final Context context;
    public final ColorInfo outputColorInfo;
    public final EglBridge glObjectsProvider;
    public final GlExecutor textureOutputQueue;
    public final Executor executor;
    public final FrameTaskExecutor frameProcessingTaskExecutor;
    /**
     * Maps input type to CallbackHolder. Keys 1 and 4 point to the same holder object.
     */
    public final SparseArray inputs;
    public final boolean adjustExternalTransform;
    /**
     * Not set by the constructor. selectInput dereferences it first, so it must be assigned
     * beforehand.
     */
    public GlShaderProgram outputSink;
    /**
     * The input chosen by the most recent successful selectInput.
     */
    public InputManager activeInput;

    public InputPipelineRegistry(Context context, ColorInfo colorInfo, EglBridge glObjectsProvider, GlExecutor glTextureOutputQueue, Executor executor, FrameTaskExecutor frameProcessingTaskExecutor, boolean externalOption, boolean adjustExternalTransform, boolean bitmapOption) throws TaskException {
        this.context = context;
        this.outputColorInfo = colorInfo;
        this.glObjectsProvider = glObjectsProvider;
        this.textureOutputQueue = glTextureOutputQueue;
        this.executor = executor;
        this.frameProcessingTaskExecutor = frameProcessingTaskExecutor;
        this.inputs = new SparseArray();
        this.adjustExternalTransform = adjustExternalTransform;
        // Registered under both 1 and 4, so the two types share a shader program and listener.
        // Selecting either one replaces the program the other was using.
        CallbackHolder callbackHolder = new CallbackHolder(new ExternalInput(glObjectsProvider, glTextureOutputQueue, externalOption, adjustExternalTransform));
        this.inputs.put(1, callbackHolder);
        this.inputs.put(4, callbackHolder);
        this.inputs.put(2, new CallbackHolder(new Session(glObjectsProvider, glTextureOutputQueue, bitmapOption)));
        this.inputs.put(3, new CallbackHolder(new TextureInput(glObjectsProvider, glTextureOutputQueue)));
    }

    /**
     * The released flag makes sure the shared 1/4 holder, which appears twice in the array, is
     * released only once. Later calls do nothing for holders already released.
     */
    public final void releaseAll() {
        for (int index = 0; index < this.inputs.size(); index++) {
            CallbackHolder holder = (CallbackHolder) this.inputs.get(this.inputs.keyAt(index));
            if (!holder.released) {
                holder.released = true;
                holder.input.release();
                DefaultShaderProgram shaderProgram = holder.shaderProgram;
                if (shaderProgram != null) {
                    shaderProgram.release();
                }
            }
        }
    }

    /**
     * Builds and wires a fresh program for inputType. The order matters: the old program is
     * released, then the input and program are linked to each other, then a chaining listener is
     * built and the output sink is pointed at it.
     */
    public final void selectInput(int inputType, InputFrameInfo compositionSettings) throws TaskException {
        // Throws NullPointerException when outputSink is unset, before any holder is changed.
        this.outputSink.getClass();
        SparseArray sparseArray = this.inputs;
        // Fails with a message naming the type when no holder is registered for it.
        MediaExportSupport.checkStateInt(inputType, "Input type not registered: %s", AudioConstants.contains(sparseArray, inputType));
        // Clears built on every holder's listener, so after this call only the newly selected
        // holder's listener is marked built.
        for (int index = 0; index < sparseArray.size(); index++) {
            CommandsBuilder listener = ((CallbackHolder) sparseArray.get(sparseArray.keyAt(index))).listener;
            if (listener != null) {
                listener.built = false;
            }
        }
        CallbackHolder callbackHolder = (CallbackHolder) sparseArray.get(inputType);
        ColorInfo colorInfo = compositionSettings.format.colorInfo;
        // Input format color info is required. A null value throws here, before any program is
        // created.
        colorInfo.getClass();
        int inputColorTransfer = colorInfo.colorTransfer;
        ColorInfo colorInfo2 = this.outputColorInfo;
        int outputColorSpace = colorInfo2.colorSpace;
        Context context = this.context;
        DefaultShaderProgram streamEvents;
        switch (inputType) {
            case 1:
            case 4:
                ColorTransfer colorTransfer = DefaultShaderProgram.NO_RGB_MATRICES;
                // An HDR input transfer selects the ES3 shaders with YUV sampling. Otherwise the
                // ES2 SDR external shaders are used.
                boolean hdrInput = ColorInfo.isTransferHdr(colorInfo);
                StringUtils stringUtils = DefaultShaderProgram.createGlProgram(context, hdrInput ? R.raw.vertex_shader_transformation_es3 : R.raw.vertex_shader_transformation_es2, hdrInput ? R.raw.fragment_shader_transformation_external_yuv_es3 : R.raw.fragment_shader_transformation_sdr_external_es2);
                if (hdrInput) {
                    String glGetString;
                    // Without a current context, a temporary one is needed to read the extension list.
                    if (Objects.equals(EGL14.eglGetCurrentContext(), EGL14.EGL_NO_CONTEXT)) {
                        try {
                            EGLDisplay display = ListUtils.getDefaultDisplay();
                            EGLContext eglContext = ListUtils.createContext(EGL14.EGL_NO_CONTEXT, display, 2, ListUtils.DEFAULT_CONFIG_ATTRIBUTES);
                            ListUtils.makeCurrentWithPlaceholder(eglContext, display);
                            glGetString = GLES20.glGetString(7939);
                            ListUtils.destroyContext(eglContext, display);
                        } catch (EglException e) {
                            glGetString = null;
                        }
                    } else {
                        glGetString = GLES20.glGetString(7939);
                    }
                    // The extension list must contain "GL_EXT_YUV_target", otherwise HDR external
                    // input is rejected with a TaskException.
                    if (glGetString == null || !glGetString.contains("GL_EXT_YUV_target")) {
                        throw new TaskException("The EXT_YUV_target extension is required for HDR editing input.");
                    }
                    // A colorRange of 1 selects the full-range BT.2020 matrix. Any other value
                    // selects the limited-range matrix.
                    stringUtils.setFloatsUniform("uYuvToRgbColorTransform", colorInfo.colorRange == 1 ? DefaultShaderProgram.BT2020_FULL_RANGE_YUV_TO_RGB_COLOR_TRANSFORM_MATRIX : DefaultShaderProgram.BT2020_LIMITED_RANGE_YUV_TO_RGB_COLOR_TRANSFORM_MATRIX);
                    stringUtils.setIntUniform("uInputColorTransfer", inputColorTransfer);
                    // Tone mapping is switched on for every output color space except 6.
                    stringUtils.setIntUniform("uApplyHdrToSdrToneMapping", outputColorSpace != 6 ? 1 : 0);
                }
                // Copied onto the program before createWithSampler is called.
                stringUtils.adjustExternalTransform = this.adjustExternalTransform;
                streamEvents = DefaultShaderProgram.createWithSampler(stringUtils, colorInfo, colorInfo2, ColorTransfer.EMPTY);
                break;
            case 2:
            case 3:
                ColorTransfer colorTransfer2 = DefaultShaderProgram.NO_RGB_MATRICES;
                // Input transfer 2 is only allowed for type 2. Type 3 with transfer 2 fails this
                // check.
                MediaExportSupport.checkStateBool(inputColorTransfer != 2 || inputType == 2);
                boolean hdrSource = ColorInfo.isTransferHdr(colorInfo);
                // The ultra HDR path applies only to type 2 with output color space 6. It uses the
                // ES3 vertex shader and the ultra HDR fragment shader.
                boolean ultraHdr = inputType == 2 && outputColorSpace == 6;
                StringUtils stringUtils2 = DefaultShaderProgram.createGlProgram(context, hdrSource || ultraHdr ? R.raw.vertex_shader_transformation_es3 : R.raw.vertex_shader_transformation_es2, ultraHdr ? R.raw.fragment_shader_transformation_ultra_hdr_es3 : hdrSource ? R.raw.fragment_shader_transformation_hdr_internal_es3 : R.raw.fragment_shader_transformation_sdr_internal_es2);
                if (!ultraHdr) {
                    // Outside ultra HDR, the input must be HDR or have transfer 2 or 3.
                    MediaExportSupport.checkTrue(hdrSource || inputColorTransfer == 2 || inputColorTransfer == 3);
                    stringUtils2.setIntUniform("uInputColorTransfer", inputColorTransfer);
                }
                if (hdrSource) {
                    stringUtils2.setIntUniform("uApplyHdrToSdrToneMapping", outputColorSpace != 6 ? 1 : 0);
                }
                ColorTransfer noEffects = ColorTransfer.EMPTY;
                // Type 2 gets a one-element effect list with a ColorAdjustment. Type 3 gets no
                // effects.
                streamEvents = DefaultShaderProgram.createWithSampler(stringUtils2, colorInfo, colorInfo2, inputType == 2 ? SourceSettings.listOf(new ColorAdjustment()) : noEffects);
                break;
            default:
                throw new TaskException(HashUtils.concat("Unsupported input type ", inputType));
        }
        // Program errors are delivered on executor to frameProcessingTaskExecutor.
        streamEvents.errorListenerExecutor = this.executor;
        streamEvents.errorListener = this.frameProcessingTaskExecutor;
        InputManager oldListener = callbackHolder.input;
        DefaultShaderProgram oldPlayer = callbackHolder.shaderProgram;
        // The holder's previous program is released before being replaced. With types 1 and 4
        // sharing a holder, this also drops the other type's program.
        if (oldPlayer != null) {
            oldPlayer.release();
        }
        callbackHolder.shaderProgram = streamEvents;
        // The input and the new program are linked to each other in both directions.
        oldListener.setShaderProgram(streamEvents);
        streamEvents.setInputListener(oldListener);
        DefaultShaderProgram player = callbackHolder.shaderProgram;
        player.getClass();
        GlShaderProgram sink = this.outputSink;
        // The chaining listener connects the new program's output to the sink. It is stored on the
        // holder, set as the program's frame listener and marked built.
        CommandsBuilder loaderNeeded = new CommandsBuilder(0);
        EglBridge glObjectsProvider = this.glObjectsProvider;
        GlExecutor textureOutputListener = this.textureOutputQueue;
        loaderNeeded.consumer = new ChainingGlShaderProgramListener(glObjectsProvider, player, sink, textureOutputListener);
        callbackHolder.listener = loaderNeeded;
        DefaultShaderProgram program = callbackHolder.shaderProgram;
        program.getClass();
        program.frameListener = loaderNeeded;
        CommandsBuilder loader = callbackHolder.listener;
        if (loader != null) {
            loader.built = true;
        }
        GlShaderProgram currentSink = this.outputSink;
        loader.getClass();
        // The sink's input listener now points back to this program's chain, replacing any
        // previous input's listener.
        currentSink.setInputListener(loader);
        (this.activeInput = callbackHolder.input).onInputSelected(compositionSettings, inputType == 4);
    }
}
