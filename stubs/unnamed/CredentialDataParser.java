// Stand-in for Play Core's internal logger (com.google.android.play.core.internal), which no registry serves.
package unnamed;

import android.util.Log;

/** Logs Play Core events under one tag. */
public class CredentialDataParser {
    private final String tag;

    public CredentialDataParser(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void error(Throwable error, String message) {
        Log.e(tag, message, error);
    }
}
