/*
 * Hands each audio focus change to a Handler on the given handler's Looper by posting a
 * FocusChangeTask that carries the change code and this forwarder, which also holds the listener
 * to be notified.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Handler;

public final class AudioFocusForwarder implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager.OnAudioFocusChangeListener focusListener;
    public final Handler handler;

    public AudioFocusForwarder(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, Handler handler) {
        this.focusListener = onAudioFocusChangeListener;
        this.handler = new Handler(handler.getLooper(), null);
    }

    @Override
    public final void onAudioFocusChange(int i) {
        FocusChangeTask focusChangeTask = new FocusChangeTask(i, 0, this);
        AudioConstants.postToHandler(this.handler, focusChangeTask);
    }
}
