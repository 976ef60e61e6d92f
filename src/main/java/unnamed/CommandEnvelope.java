/*
 * An immutable pair of strings naming what a Downloader command targets and which run it belongs
 * to; it has no behavior.
 */
package unnamed;

/**
 * One command a Downloader runs: its key (what it acts on) and its id (this run of it).
 */
public final class CommandEnvelope {
    public final String key;
    public final String id;

    public CommandEnvelope(String key, String id) {
        this.key = key;
        this.id = id;
    }
}
