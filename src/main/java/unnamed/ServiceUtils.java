/*
 * Holds a process-wide audio manager reference and a helper that unboxes job states. unwrapResult
 * returns the inner state of a StateBox, and returns its argument unchanged when it isn't a box or
 * when the box holds null.
 */
package unnamed;

import android.media.AudioManager;

/**
 * Shared service handles and small helpers: the audio manager once a player has looked it up, and
 * unwrapResult, which takes a job's final state out of the box it is kept in when that state is
 * itself an unfinished one (StateBox).
 */
public final class ServiceUtils {
    /** The system audio service, set when the first player starts; null before. */
    public static volatile AudioManager audioManager;

    private ServiceUtils() {
    }

    /** A job state kept boxed, so that an unfinished-looking value isn't taken for an active state. */
    public static final class StateBox {
        public final Object state;

        public StateBox(Object state) {
            this.state = state;
        }
    }

    public static Object unwrapResult(Object state) {
        if (state instanceof StateBox) {
            Object inner = ((StateBox) state).state;
            // A box around null gives back the box itself, not null.
            if (inner != null) {
                return inner;
            }
        }
        return state;
    }
}
