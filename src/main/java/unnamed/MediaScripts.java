/*
 * Exposes extractScript, the same string constant as VerifyScripts.SCRIPT.
 */
package unnamed;

/** Page script of the capture dialog; it reports the same shape as the background extraction's. */
public final class MediaScripts {
    private MediaScripts() {}

    public static final String extractScript = VerifyScripts.SCRIPT;
}
