/*
 * Immutable token whose only state is its sequence number, which is what tells one token from
 * another.
 */
package unnamed;

/**
 * The token of one page check of an extraction request: the request's config hands out a new one
 * for each check, and only the newest one is current.
 */
public final class ResultFactory {
    public final long sequence;

    public ResultFactory(long sequence) {
        this.sequence = sequence;
    }
}
