/*
 * A Runnable that holds one integer selector and two untyped operands. run() casts the operands to
 * the types that selector expects and does one small action, so many call sites can post different
 * work through a single class. Selectors 0 to 28 each have a branch; any other value falls through
 * to the code after the switch. Several branches first check that stored state still matches the
 * operand, so a task posted for a seek, presentation, owner or registration that has since changed
 * does nothing. Case 5 posts a case 6 task, which moves the route update onto the routing holder's
 * handler.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DispatchTask implements Runnable {

    /**
     * Picks the branch in run(). It must match the runtime types of first and second, or the casts
     * in that branch throw ClassCastException.
     */
    public final int type;
    public final Object first;
    public final Object second;

    /**
     * The arguments come in the order (first, type, second), not the field order, as in new
     * DispatchTask(routing, 6, device) below.
     */
    public DispatchTask(Object first, int type, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int type = this.type;
        // There is no default case. Unmatched selectors leave the switch and reach the
        // ItemConsumer fallback at the end.
        switch (type) {
            case 0: {
                PreviewSession session = (PreviewSession) this.first;
                PendingSeek seek = (PendingSeek) this.second;
                // The seek is failed only if it is still the session's pending seek. If that seek
                // finished or was replaced before this task ran, nothing happens.
                if (session.pendingSeek == seek) {
                    session.failSeek(seek, new AssetException("seek_failed", "No matching displayed output buffer within 8 seconds", true));
                }
                return;
            }
            case 1: {
                PreviewSession session = (PreviewSession) this.first;
                ErrorCallback callback = (ErrorCallback) this.second;
                if (session.presentation == callback) {
                    AssetException error = new AssetException("seek_failed", "No matching actual draft output frame within 8 seconds", true);
                    // Clearing presentation before invoking onFailed means a second task for the
                    // same callback finds no match. The callback also sees no current presentation
                    // when it runs.
                    if (session.presentation == callback) {
                        session.presentation = null;
                        callback.onFailed.invoke(error);
                    }
                }
                return;
            }
            case 2: {
                Context context = (Context) this.first;
                ReadyCallback ready = (ReadyCallback) this.second;
                // The AudioManager goes into a static field before onReady, so code run from the
                // ready callback can read it.
                ServiceUtils.audioManager = (AudioManager) context.getSystemService("audio");
                ready.onReady();
                return;
            }
            case 3: {
                TaskHolder holder = (TaskHolder) this.first;
                StateUpdate update = (StateUpdate) this.second;
                SessionBinding binding = holder.binding;
                String tag = AudioConstants.TAG;
                // Pushes the update into the engine's state cell. The tag local is not read.
                ValueCell.set(binding.engine.stateCell, update);
                return;
            }
            case 4: {
                TaskHolder holder = (TaskHolder) this.first;
                String text = (String) this.second;
                SessionBinding binding2 = holder.binding;
                String tag2 = AudioConstants.TAG;
                EventLogger logger = binding2.engine.logger;
                EventTime time = logger.createEventTime();
                // One event time is created and given both to dispatch and to the listener
                // payload, so both carry the same time.
                logger.dispatch(time, 1012, new ListenerDispatch(time, text, 0));
                return;
            }
            case 5: {
                RoutingHolder routing = (RoutingHolder) this.first;
                // getRoutedDevice may return null. Only a non-null device is forwarded, as a case
                // 6 task on the routing holder's handler.
                AudioDeviceInfo device = ((AudioRouting) this.second).getRoutedDevice();
                if (device != null) {
                    Handler handler = (Handler) routing.handler;
                    handler.post(new DispatchTask(routing, 6, device));
                }
                return;
            }
            case 6: {
                RoutingHolder routing = (RoutingHolder) this.first;
                AudioDeviceInfo device = (AudioDeviceInfo) this.second;
                if ((RoutingChangeListener) routing.listener != null) {
                    AudioRouteOwner owner = ((SinkErrorHandler) ((TypedHolder) routing.typedHolder).value).routeOwner;
                    // Does nothing if there is no route owner or the device equals the one already
                    // recorded. Repeated notifications for the same device therefore do not
                    // rebuild the sink error code.
                    if (owner == null || device.equals(owner.device)) return;
                    owner.device = device;
                    Context context = owner.context;
                    RouteMode rm = owner.mode;
                    List routes = owner.getRoutes();
                    ColorTransfer t = SinkErrorCode.DEFAULT;
                    // Calling registerReceiver with a null receiver returns the current sticky
                    // HDMI plug intent (or null) without registering anything.
                    SinkErrorCode code = SinkErrorCode.create(context, context.registerReceiver(null, new IntentFilter("android.media.action.HDMI_AUDIO_PLUG")), rm, device, routes);
                    owner.update(code);
                }
                return;
            }
            case 7: {
                Function2 callback = (Function2) this.first;
                // Two-argument callback convention: case 7 passes a result with a null error, and
                // case 8 passes a null result with the AuthException.
                callback.invoke(this.second, null);
                return;
            }
            case 8: {
                Function2 callback = (Function2) this.first;
                callback.invoke(null, (AuthException) this.second);
                return;
            }
            case 9: {
                ValueHolder holder = (ValueHolder) this.first;
                // Applies the function to the current value and stores the result. It then builds
                // a CountdownTask carrying the new value for the host's looper.
                Object value = ((java.util.function.Function) this.second).apply(holder.value);
                holder.value = value;
                CountdownTask task = new CountdownTask(holder, value, 1);
                LooperHost host = (LooperHost) holder.host;
                // Only post while the target looper's thread is still running
                if (host.handler.getLooper().getThread().isAlive()) {
                    host.post(task);
                }
                return;
            }
            case 10: {
                Manager manager = (Manager) this.first;
                // Wraps the exception in a TaskException together with the constant long argument
                // before reporting it as a failure.
                manager.dispatcher.onFailure(TaskException.create((Exception) this.second, -9223372036854775807L));
                return;
            }
            case 11: {
                BillingConnector controller = (BillingConnector) this.first;
                BillingOwner owner = (BillingOwner) this.second;
                // Reports only while the owner is still current for this connector. The result map
                // holds the owner's key and a responseCode of -1.
                if (controller.isOwner(owner)) {
                    BillingListener listener = controller.listener;
                    if (listener != null) {
                        listener.onResult(MapUtils.ofEntries(new KeyValue("ownerKey", owner.key), new KeyValue("responseCode", Integer.valueOf(-1))));
                    }
                }
                return;
            }
            case 12: {
                SurfaceCallbacks callbacks = (SurfaceCallbacks) this.first;
                callbacks.session.report("Error processing video frames", (TaskException) this.second, 7001);
                return;
            }
            case 13: {
                Relay relay = (Relay) this.first;
                RelayEvent event = (RelayEvent) this.second;
                // Forwards the value held by the event's source, not the event itself.
                relay.target.dispatch(event.source.value);
                return;
            }
            case 14: {
                ValueCell cell = (ValueCell) this.first;
                ((Sink) cell.holder).listeners.onSize((VideoSize) this.second);
                return;
            }
            case 15: {
                DisplayInfo info = (DisplayInfo) this.first;
                ByteChunkBuffer update = (ByteChunkBuffer) this.second;
                // Counts down outstanding operations. For example, pendingCount 3 and update.total
                // 2 give remaining 1, so only the discontinuity bookkeeping below runs; a later
                // update with total 1 reaches 0 and applies the playback info.
                int remaining = info.pendingCount - update.total;
                info.pendingCount = remaining;
                // Any update marked done records its position, even before the count reaches zero,
                // so the last such update wins.
                if (update.done) {
                    info.discontinuityPositionUs = update.position;
                    info.hasPendingDiscontinuity = true;
                }
                if (remaining == 0) {
                    StreamState timeline = ((PlaybackInfo) update.buffer).timeline;
                    // When the timeline goes from non-empty to empty, the masking window index and
                    // position are reset.
                    if (!info.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        info.maskingWindowIndex = -1;
                        info.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List arrayList = Arrays.asList(((ArrayTimeline) timeline).windows);
                        // The window count must equal the number of media period holders. Each
                        // holder then receives its window's timeline by index.
                        MediaExportSupport.checkStateBool(arrayList.size() == info.mediaPeriods.size());
                        for (int i = 0; i < arrayList.size(); i++) {
                            ((MediaPeriodHolder) info.mediaPeriods.get(i)).timeline = (StreamState) arrayList.get(i);
                        }
                    }
                    int windowIndex = -1;
                    boolean positionDiscontinuity = true;
                    long positionUs = -9223372036854775807L;
                    if (info.hasPendingDiscontinuity) {
                        boolean bothEmpty = ((PlaybackInfo) update.buffer).timeline.isEmpty() && info.playbackInfo.timeline.isEmpty();
                        boolean samePeriod = ((PlaybackInfo) update.buffer).periodId.isSamePeriod(info.playbackInfo.periodId);
                        boolean samePosition = ((PlaybackInfo) update.buffer).discontinuityStartPositionUs == info.playbackInfo.positionUs;
                        // There is no position discontinuity when both timelines are empty, or
                        // when the new info has the same period and its discontinuity start equals
                        // the current position.
                        if (bothEmpty || samePeriod && samePosition) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            windowIndex = info.getCurrentWindowIndex();
                            if (!timeline.isEmpty() && !((PlaybackInfo) update.buffer).periodId.isAd()) {
                                PlaybackInfo playbackInfo = (PlaybackInfo) update.buffer;
                                MediaPeriodId mediaPeriodId = playbackInfo.periodId;
                                long startPositionUs = playbackInfo.discontinuityStartPositionUs;
                                Period period = info.period;
                                timeline.getPeriodByUid(mediaPeriodId.periodUid, period);
                                // For example, startPositionUs 5000000 with positionInWindowUs
                                // 1000000 gives positionUs 6000000. Ad periods and empty timelines
                                // use the raw start position.
                                positionUs = startPositionUs + period.positionInWindowUs;
                            } else {
                                positionUs = ((PlaybackInfo) update.buffer).discontinuityStartPositionUs;
                            }
                        }
                    } else {
                        windowIndex = -1;
                        positionDiscontinuity = false;
                    }
                    // The flag is cleared before updatePlaybackInfo, so a discontinuity is
                    // reported with at most one playback info update.
                    info.hasPendingDiscontinuity = false;
                    info.updatePlaybackInfo((PlaybackInfo) update.buffer, 1, positionDiscontinuity, info.discontinuityPositionUs, positionUs, windowIndex);
                }
                return;
            }
            case 16: {
                Poster poster = (Poster) this.first;
                PendingEvent event = (PendingEvent) this.second;
                ((ThreadChecker) poster.checker).execute(-1, new PostedRunnable(poster, event));
                return;
            }
            case 17: {
                ErrorReporter reporter = (ErrorReporter) this.first;
                // Cases 17 and 20 wrap an EGL or interrupt exception in a TaskException. Case 18
                // passes the TaskException unchanged.
                reporter.listener.onError(TaskException.create((EglException) this.second, -9223372036854775807L));
                return;
            }
            case 18: {
                ErrorReporter reporter = (ErrorReporter) this.first;
                reporter.listener.onError((TaskException) this.second);
                return;
            }
            case 19: {
                ErrorReporter reporter = (ErrorReporter) this.first;
                SizeChange size = (SizeChange) this.second;
                reporter.listener.onSize(size.width, size.height);
                return;
            }
            case 20: {
                ErrorReporter reporter = (ErrorReporter) this.first;
                reporter.listener.onError(TaskException.create((InterruptedException) this.second, -9223372036854775807L));
                return;
            }
            case 21: {
                WebExtractor extractor = (WebExtractor) this.first;
                // Ends the extraction for this handle with no result and the reason "no_media".
                extractor.finish((SessionHandle) this.second, null, "no_media");
                return;
            }
            case 22: {
                Registration registration = (Registration) this.first;
                Function1 action = (Function1) this.second;
                // Runs the action only while the registration is still active.
                if (registration.isActive()) {
                    action.invoke(registration);
                }
                return;
            }
            case 23: {
                JobService service = (JobInfoSchedulerService) first;
                JobParameters params = (JobParameters) second;

                int i = JobInfoSchedulerService.a;
                // Passing false as wantsReschedule tells JobScheduler the job is done and should
                // not be rescheduled.
                service.jobFinished(params, false);
                return;
            }
            case 24: {
                // Cases 24 to 28 each pass one Android media metrics event, unchanged, to the
                // matching report method of the wrapped reporter.
                MetricsReporter metrics = (MetricsReporter) first;
                TrackChangeEvent tce = (TrackChangeEvent) second;
                metrics.reporter.reportTrackChangeEvent(tce);
                return;
            }
            case 25: {
                MetricsReporter metrics = (MetricsReporter) first;
                NetworkEvent ne = (NetworkEvent) second;
                metrics.reporter.reportNetworkEvent(ne);
                return;
            }
            case 26: {
                MetricsReporter metrics = (MetricsReporter) first;
                PlaybackErrorEvent pee = (PlaybackErrorEvent) second;
                metrics.reporter.reportPlaybackErrorEvent(pee);
                return;
            }
            case 27: {
                MetricsReporter metrics = (MetricsReporter) first;
                PlaybackMetrics pe = (PlaybackMetrics) second;
                metrics.reporter.reportPlaybackMetrics(pe);
                return;
            }
            case 28: {
                MetricsReporter metrics = (MetricsReporter) first;
                PlaybackStateEvent pse = (PlaybackStateEvent) second;
                metrics.reporter.reportPlaybackStateEvent(pse);
                return;
            }
        }

        // Fallback for any selector outside 0 to 28: first must be an ItemConsumer, and second is
        // passed to it.
        ItemConsumer consumer = (ItemConsumer) first;
        consumer.accept(second);
    }
}
