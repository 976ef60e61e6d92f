/*
 * Keeps only the result callback; the contract argument is accepted but not stored.
 */
package unnamed;

public final class ChannelHolder {
    public final ResultCallback channel;

    public ChannelHolder(ActivityResultContract contract, ResultCallback callback) {
        this.channel = callback;
    }
}
