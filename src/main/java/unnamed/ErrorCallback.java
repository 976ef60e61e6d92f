/*
 * One callback with two modes, chosen by constructor and told apart by whether host is null. The
 * presentation mode carries everything a presented frame is checked against and passes errors to
 * onFailed. The host mode reports an AssetException to reply.
 */
package unnamed;

import android.graphics.SurfaceTexture;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Two uses. The preview session's pending presentation: the request and reply waiting for a frame,
 * the project and frame expected, and the generation, surface version, owner and texture captured
 * when it started (a frame must still match all of them). isValid tells whether it is still
 * wanted, onPresented takes (presentedPositionUs, geometry), onFailed the AssetException; invoking
 * it fails it. The other use fails one source-host request with the AssetException it is given.
 */
public final class ErrorCallback implements Function1 {
    public final PositionListener envelope;
    public final ResultCallback reply;
    public final PlaybackClock project;
    public final Long frameUs;
    public final long generation;
    public final long surfaceVersion;
    public final TextureOwner surfaceOwner;
    public final SurfaceTexture surfaceTexture;
    public final Map payload;
    public final Function0 isValid;
    public final Function2 onPresented;
    public final Function1 onFailed;
    public final SourceHostController host;

    public ErrorCallback(PositionListener envelope, ResultCallback reply, PlaybackClock project, Long frameUs, long generation, long surfaceVersion,
            TextureOwner surfaceOwner, SurfaceTexture surfaceTexture, Map payload, Function0 isValid, Function2 onPresented, Function1 onFailed) {
        this.envelope = envelope;
        this.reply = reply;
        this.project = project;
        this.frameUs = frameUs;
        this.generation = generation;
        this.surfaceVersion = surfaceVersion;
        this.surfaceOwner = surfaceOwner;
        this.surfaceTexture = surfaceTexture;
        this.payload = payload;
        this.isValid = isValid;
        this.onPresented = onPresented;
        this.onFailed = onFailed;
        // A null host marks this object as a presentation, which is what invoke checks.
        this.host = null;
    }

    /**
     * In this mode only host and reply are set. The other fields are null or zero and are never
     * read.
     */
    public ErrorCallback(SourceHostController host, ResultCallback reply) {
        this.host = host;
        this.reply = reply;
        this.envelope = null;
        this.project = null;
        this.frameUs = null;
        this.generation = 0L;
        this.surfaceVersion = 0L;
        this.surfaceOwner = null;
        this.surfaceTexture = null;
        this.payload = null;
        this.isValid = null;
        this.onPresented = null;
        this.onFailed = null;
    }

    @Override
    public final Object invoke(Object error) {
        if (this.host == null) {
            // The error goes unchanged to onFailed, and whatever it returns becomes this call's
            // result.
            return this.onFailed.invoke(error);
        }
        // An error that is not an AssetException throws ClassCastException here.
        AssetException failure = (AssetException) error;
        // The failure's code and message go to reply.error, with no details attached.
        this.reply.error(failure.code, failure.message, null);
        return kotlin.Unit.INSTANCE;
    }
}
