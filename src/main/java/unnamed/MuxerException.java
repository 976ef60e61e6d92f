/*
 * Checked exception carrying a message and a cause; loading the class registers "media3.muxer"
 * with DebugTags.
 */
package unnamed;

public final class MuxerException extends Exception {

    public MuxerException(String message, Throwable cause) {
        super(message, cause);
    }

    static {
        DebugTags.register("media3.muxer");
    }
}
