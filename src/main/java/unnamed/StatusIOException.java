/*
 * Each constructor sets the final code field along with the superclass message and cause, so a
 * catcher can branch on the code.
 */
package unnamed;

import java.io.IOException;

/**
 * IOException carrying an integer code.
 */
public class StatusIOException extends IOException {
    public final int code;

    public StatusIOException(int code) {
        this.code = code;
    }

    public StatusIOException(Exception cause, int code) {
        super(cause);
        this.code = code;
    }

    public StatusIOException(String msg, Exception cause, int code) {
        super(msg, cause);
        this.code = code;
    }
}
