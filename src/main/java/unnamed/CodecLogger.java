/*
 * Logs codec lifecycle steps at info level under one tag, using one line format for encoders and
 * decoders.
 */
package unnamed;

import android.util.Log;

/**
 * Writes one log line per codec lifecycle step: the codec's name, the step and its phase.
 */
public final class CodecLogger {
    private static final String TAG = "CodecLogger";

    private CodecLogger() {}

    public static void logEncoder(String codecName, String event, String phase) {
        log("encoder", codecName, event, phase);
    }

    public static void logDecoder(String codecName, String event, String phase) {
        log("decoder", codecName, event, phase);
    }

    private static void log(String role, String codecName, String event, String phase) {
        // The line reads role, event and phase, then codec=name, for example "encoder configure
        // start codec=name".
        Log.i(TAG, role + " " + event + " " + phase + " codec=" + codecName);
    }
}
