/*
 * Holds one SecureRandom, created when the class loads and shared by every caller; the private
 * constructor prevents instances.
 */
package unnamed;

import java.security.SecureRandom;

/**
 * The shared secure random source (e.g. for random ids).
 */
public final class RandomSource {
    public static final SecureRandom random = new SecureRandom();

    private RandomSource() {
    }
}
