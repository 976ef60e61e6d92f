/*
 * Captures one focus value and its forwarder so that the listener call can run later on the
 * forwarder's handler.
 */
package unnamed;

/**
 * Delivers one audio focus change to the forwarder's listener, on the forwarder's handler.
 * kind 0 is a focus change.
 */
public final class FocusChangeTask implements Runnable {
    public final int focusChange;
    public final int kind;
    public final AudioFocusForwarder forwarder;

    public FocusChangeTask(int focusChange, int kind, AudioFocusForwarder forwarder) {
        this.focusChange = focusChange;
        this.kind = kind;
        this.forwarder = forwarder;
    }

    @Override
    public void run() {
        // kind is not read here, and focusListener is read when run executes, not when the task is
        // built.
        forwarder.focusListener.onAudioFocusChange(focusChange);
    }
}
