// Stand-in for media3's PlaybackException (the error the player engine reports to its listeners), which no registry serves.
package unnamed;

public class PlaybackEvent extends Exception {
    public final int errorCode;

    public PlaybackEvent(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
