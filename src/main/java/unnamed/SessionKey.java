/*
 * One shared key instance; the private constructor stops others, so comparing by identity is
 * enough.
 */
package unnamed;

/** The key a playback session holds in a player's pending keys while it is set up. */
public final class SessionKey {
    public static final SessionKey KEY = new SessionKey();

    private SessionKey() {
    }
}
