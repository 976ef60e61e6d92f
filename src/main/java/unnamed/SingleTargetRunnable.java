/*
 * Packs many small posted actions into one Runnable. The constructor stores a kind and a target;
 * run switches on kind, casts target and does that case's work, from cancelling tasks and quitting
 * threads to advancing a looping playback and failing a stalled muxer. Every kind without its own
 * case falls to the routing default.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Single Runnable whose action depends on kind. The target must be the type that kind expects,
 * otherwise the cast throws ClassCastException.
 */
public final class SingleTargetRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Always builds a kind 2 task, whose run removes SessionKey.KEY from the handle's keys.
     */
    public SingleTargetRunnable(PlaybackHandle playbackHandle) {
        this.kind = 2;
        SessionKey sessionKey = SessionKey.KEY;
        this.target = playbackHandle;
    }

    /**
     * Nothing checks here that obj suits kind; a mismatch shows up only when run casts it.
     */
    public SingleTargetRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlaybackState playbackState;
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((CancelableTask) obj).execute();
                break;
            case 1:
                RetryTask retryTask = (RetryTask) obj;
                // Any RuntimeException while advancing is wrapped with code 1000 and reported to
                // the session rather than escaping the runnable.
                try {
                    // A released session is skipped. Otherwise the finished item's duration is
                    // added to elapsed before its player is released.
                    if (!retryTask.session.released) {
                        retryTask.session.prepare();
                        // elapsed adds the durationUs of every finished item, so it keeps growing
                        // across cycles.
                        retryTask.elapsed += retryTask.session.durationUs;
                        retryTask.session.player.release();
                        PlaybackState playbackState2 = retryTask.session;
                        playbackState2.active = false;
                        // Moves to the next position and wraps around at the end. With 3
                        // positions, index 2 becomes 3, resets to 0, and cycles goes up by one.
                        int i2 = playbackState2.index + 1;
                        playbackState2.index = i2;
                        ColorTransfer colorTransfer = playbackState2.positions;
                        if (i2 == colorTransfer.size) {
                            playbackState2.index = 0;
                            playbackState2.cycles++;
                        }
                        // The clip is looked up after the wrap, so index is always within 0 to
                        // size-1 here.
                        EditedClip positionInfo = (EditedClip) colorTransfer.get(playbackState2.index);
                        PlaybackState playbackState3 = retryTask.session;
                        FrameSizeController frameSizeController = playbackState3.frameSizeController;
                        // Fails with NullPointerException on a thread that has no Looper. The new
                        // player is created with the looper of the thread running this task.
                        Looper looperMyLooper = Looper.myLooper();
                        looperMyLooper.getClass();
                        playbackState = retryTask.session;
                        // The new player is stored on the session before the call below, so start
                        // runs on the new player.
                        playbackState3.player = frameSizeController.create(positionInfo, looperMyLooper, playbackState, playbackState.listener);
                        retryTask.session.player.start();
                    }
                    break;
                } catch (RuntimeException e) {
                    retryTask.session.reportError(ExportException.wrap(e, 1000));
                    break;
                }
            case 2:
                PlaybackHandle playbackHandle = (PlaybackHandle) obj;
                SessionKey sessionKey = SessionKey.KEY;
                String tag = AudioConstants.TAG;
                Set set = playbackHandle.keys;
                // The state is recomputed only when the last key has been removed and the handle
                // is not stopped.
                set.remove(sessionKey);
                if (set.isEmpty()) {
                    if (!playbackHandle.stopped) {
                        playbackHandle.applyState(playbackHandle.computeState(), false);
                    }
                }
                break;
            case 3:
                PendingCommand pendingCommand = (PendingCommand) obj;
                Object obj2 = pendingCommand.target;
                ((Engine) obj2).scheduler.schedule(pendingCommand.kind);
                break;
            case 4:
                ((IoCancellation) obj).cancel(true);
                break;
            case 5:
                ((HandlerThread) obj).quitSafely();
                break;
            case 6:
                VsyncSamplerApi33 vsyncSamplerApi33 = (VsyncSamplerApi33) obj;
                // Registers the sampler itself as the callback for the next vsync.
                vsyncSamplerApi33.choreographer.postVsyncCallback(vsyncSamplerApi33);
                break;
            case 7:
                MuxerState muxerState = (MuxerState) ((Payload) obj).value;
                long timeoutMs = muxerState.timeoutMs;
                LinkedHashMap traces = TraceRegistry.TRACES;
                synchronized (TraceRegistry.class) {
                }
                Locale locale = Locale.US;
                // The message embeds the muxer's timeout; for example, 10000 gives "Abort: no
                // output sample written in the last 10000 milliseconds".
                String message = "Abort: no output sample written in the last " + timeoutMs
                        + " milliseconds. DebugTrace: \"Tracing disabled\"";
                IllegalStateException illegalStateException = new IllegalStateException(message);
                // The IllegalStateException is kept as the cause, so its message stays in the
                // exception chain.
                ExportException exportException = new ExportException("Muxer error", illegalStateException, 7002, 0);
                MuxerWriter muxerWriter = muxerState.writer;
                // With a writer, the error goes to its sink. Without one, it is reported directly
                // with a freshly built profile.
                if (muxerWriter != null) {
                    WriteSink writeSink = muxerWriter.sink;
                    writeSink.getClass();
                    writeSink.fail(exportException);
                    break;
                } else {
                    muxerState.errorReporter.report(new ProfileBuilder().build(), exportException);
                    break;
                }
            default:
                // Every other kind forwards the holder to its router, wrapped in a Payload built
                // from 9 and the holder itself.
                RoutingHolder routingHolder = (RoutingHolder) obj;
                ((Router) routingHolder.router).post(new Payload(9, routingHolder));
                break;
        }
    }
}
