/*
 * Forwards AudioTrack stream events to the AudioTrackOutput currently held by the shared
 * Allocator, posting an ArgumentErrorReporter through its thread checker: data requests and
 * tear-down both send code 13, and presentation end sends 14.
 */
package unnamed;

import android.media.AudioTrack;

public final class AudioTrackCallback extends AudioTrack.StreamEventCallback {

    public final Allocator allocator;

    public AudioTrackCallback(Allocator allocator) {
        this.allocator = allocator;
    }

    @Override
    public void onDataRequest(AudioTrack track, int size) {
        ((AudioTrackOutput) allocator.current).threadChecker.sendEvent(-1, new ArgumentErrorReporter(13));
    }

    @Override
    public void onTearDown(AudioTrack track) {
        ((AudioTrackOutput) allocator.current).threadChecker.sendEvent(-1, new ArgumentErrorReporter(13));
    }

    @Override
    public void onPresentationEnded(AudioTrack track) {
        ((AudioTrackOutput) allocator.current).threadChecker.sendEvent(-1, new ArgumentErrorReporter(14));
    }
}
