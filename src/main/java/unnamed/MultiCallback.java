/*
 * One object serving four callback interfaces, with target and bitrate meaning something different
 * in each method. When queuing input they are a VideoEncoder and a slot index; when scoring
 * codecs, a MIME type and a requested bitrate. On failure they are an InAppUpdateController and an
 * attempt number, and in invoke a playback source and an int argument. Each method casts target to
 * the type it needs, so calling a method of another interface fails the cast.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.util.Range;

public final class MultiCallback implements InputCallback, ListenerEvent, PositionCallback, BitrateScorer {
    public final int kind;
    public final Object target;
    public final int bitrate;

    public MultiCallback(int bitrate, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.bitrate = bitrate;
    }

    @Override
    public void queueInput(PlaybackSession playbackSession, AnalyticsListener analyticsListener, long timestamp) {
        VideoEncoder videoEncoder = (VideoEncoder) this.target;
        int i = this.bitrate;
        ThreadGuard.check();
        FrameQueue frameQueue = videoEncoder.queue;
        frameQueue.getClass();
        ColorInfo colorInfo = videoEncoder.colorInfo;
        // Under the queue's monitor the slot must exist and be open, and the input must not be
        // HDR. The first input's ColorInfo fixes the queue's colour, and every later input must
        // equal it.
        synchronized (frameQueue) {
            MediaExportSupport.checkStateBool(AudioConstants.containsIndex(frameQueue.slots, i));
            Slot slot = (Slot) frameQueue.slots.get(i);
            MediaExportSupport.checkStateBool(!slot.closed);
            MediaExportSupport.checkStateObject("HDR input is not supported.", !ColorInfo.isHdr(colorInfo));
            if (frameQueue.inputColorInfo == null) {
                frameQueue.inputColorInfo = colorInfo;
            }
            MediaExportSupport.checkStateObject("Mixing different ColorInfos is not supported.", frameQueue.inputColorInfo.equals(colorInfo));
            TimestampedPayload timestampedPayload = new TimestampedPayload(analyticsListener, timestamp);
            frameQueue.timing.getClass();
            BufferHolder bufferHolder = new BufferHolder();
            PendingInput pendingInput = new PendingInput(playbackSession, timestampedPayload, bufferHolder);
            slot.pending.add(pendingInput);
            // Input for the active slot drains at once; input for any other slot is scheduled. A
            // QueueDrainTask is then posted, skipped if the executor is already released.
            if (i == frameQueue.activeIndex) {
                frameQueue.drain();
            } else {
                frameQueue.schedule(slot);
            }
            frameQueue.executor.post(new QueueDrainTask(frameQueue, 0), true);
        }
    }

    @Override
    public int getBitrateDistance(MediaCodecInfo mediaCodecInfo) {
        String str = (String) this.target;
        ArrayListValuesMultimap arrayListValuesMultimap = CodecConstants.DEFAULTS;
        MediaCodecInfo.VideoCapabilities videoCapabilities = mediaCodecInfo.getCapabilitiesForType(str).getVideoCapabilities();
        videoCapabilities.getClass();
        Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        int i = this.bitrate;
        // Distance from the codec's supported bitrate range, 0 when the request is inside it. For
        // example, range 1000 to 5000 and a request of 8000 gives 3000.
        return Math.abs(bitrateRange.clamp(Integer.valueOf(i)).intValue() - i);
    }

    @Override
    public void onFailure(Exception exc) {
        InAppUpdateController inAppUpdateController = (InAppUpdateController) this.target;
        if (inAppUpdateController.released) {
            return;
        }
        // Pending callbacks are notified with null only when the failure's attempt number equals
        // the current attemptCount. Failures from other attempts, or after a release, are ignored.
        int i = inAppUpdateController.attemptCount;
        int i2 = this.bitrate;
        if (i2 == i) {
            inAppUpdateController.notifyPendingCallbacks(null);
        }
    }

    @Override
    public void invoke(Object obj) {
        // Kind 1 dispatches the ValueCell's value and any other kind the PlaybackInfo timeline,
        // each with the int field.
        switch (this.kind) {
            case 1: {
                ValueCell periodInfo = (ValueCell) this.target;
                ((PlaybackEventSource) obj).dispatch(periodInfo.value, this.bitrate);
                return;
            }
            default: {
                PlaybackInfo playbackInfo = (PlaybackInfo) this.target;
                ((PlaybackEventSource) obj).dispatch(playbackInfo.timeline, this.bitrate);
                return;
            }
        }
    }
}
