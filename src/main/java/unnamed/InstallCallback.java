/*
 * The default method maps a result code to its constant name and logs it under the
 * ProfileInstaller tag. Codes 6, 7 and 8 are logged as errors with data as the Throwable. Every
 * other code, unknown ones included, goes to debug with its name or an empty string.
 */
package unnamed;

import android.util.Log;

/**
 * Told the outcome of a profile installation step (ProfileUtils.installProfile). Codes: 1 compiled
 * profile written, 2 already up to date, 3 unsupported SDK (data is the level), 4 no write access
 * to the profile file, 5 desired version unsupported, 6 asset or file not found, 7 IO error,
 * 8 parse error, 9 metadata asset not found. The default logs it.
 */
public interface InstallCallback {
    /**
     * An override replaces the logging entirely; the default has no other effect.
     */
    default void reportResult(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
                message = "RESULT_META_FILE_REQUIRED_BUT_NOT_FOUND";
                break;
            default:
                message = "";
                break;
        }
        // For these codes data must be a Throwable or null; any other type makes the cast throw
        // ClassCastException.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", message);
        }
    }
}
