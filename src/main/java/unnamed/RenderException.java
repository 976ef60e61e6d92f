/*
 * Checked exception describing one playback failure. Both constructors end in the full one, which
 * builds the message from the type, the renderer details and the cause, and stamps timestampMs
 * from SystemClock.elapsedRealtime. copyWithMediaPeriodId rebuilds through that same constructor.
 * The copy keeps every field except the period, gets a new timestamp and reuses the original stack
 * trace.
 */
package unnamed;

import android.os.SystemClock;

/**
 * A playback failure: its type (0 = source, 1 = renderer, 2 = unexpected, 3 = remote), an error
 * code, and for renderer failures the renderer's name, index, the format it failed on and how
 * far it supported it (4 = handled), and the media period being played.
 */
public final class RenderException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;
    public static final int TYPE_REMOTE = 3;

    public final int type;
    public final int errorCode;
    public final String rendererName;
    public final int rendererIndex;
    public final AudioSource rendererFormat;
    public final int rendererFormatSupport;
    public final MediaPeriodId mediaPeriodId;
    public final boolean isRecoverable;
    public final long timestampMs;

    public RenderException(int type, Throwable cause, int errorCode) {
        // Shorthand for failures not tied to a renderer: no renderer name, index -1, no format,
        // support 4, no period and not recoverable.
        this(type, cause, errorCode, null, -1, null, 4, null, false);
    }

    public RenderException(int type, Throwable cause, int errorCode, String rendererName, int rendererIndex,
                           AudioSource rendererFormat, int rendererFormatSupport, MediaPeriodId mediaPeriodId,
                           boolean isRecoverable) {
        super(deriveMessage(type, cause, rendererName, rendererIndex, rendererFormat, rendererFormatSupport), cause);
        this.type = type;
        this.errorCode = errorCode;
        this.rendererName = rendererName;
        this.rendererIndex = rendererIndex;
        this.rendererFormat = rendererFormat;
        this.rendererFormatSupport = rendererFormatSupport;
        this.mediaPeriodId = mediaPeriodId;
        this.isRecoverable = isRecoverable;
        this.timestampMs = SystemClock.elapsedRealtime();
    }

    /** A copy of this failure for another media period. */
    public RenderException copyWithMediaPeriodId(MediaPeriodId mediaPeriodId) {
        RenderException copy = new RenderException(type, getCause(), errorCode, rendererName, rendererIndex,
            rendererFormat, rendererFormatSupport, mediaPeriodId, isRecoverable);
        // Copying the trace makes the copy point at where the original failure was created, not at
        // this method.
        copy.setStackTrace(getStackTrace());
        return copy;
    }

    private static String deriveMessage(int type, Throwable cause, String rendererName, int rendererIndex,
                                        AudioSource format, int formatSupport) {
        String message;
        switch (type) {
            // Type 2 and any unknown type fall through to the default message.
            case TYPE_SOURCE:
                message = "Source error";
                break;
            case TYPE_RENDERER:
                // For example, name Video, index 0 and support 3 give "Video error, index=0,
                // format=<format>, format_supported=3"; a null name or format prints as null.
                message = rendererName + " error, index=" + rendererIndex + ", format=" + format
                    + ", format_supported=" + formatSupport;
                break;
            case TYPE_REMOTE:
                message = "Remote error";
                break;
            default:
                message = "Unexpected runtime error";
                break;
        }
        // The cause's message is appended only when it is non-empty: a source error whose cause
        // says "timeout" becomes "Source error: timeout".
        if (cause != null && cause.getMessage() != null && !cause.getMessage().isEmpty()) {
            message += ": " + cause.getMessage();
        }
        return message;
    }
}
