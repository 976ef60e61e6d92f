/*
 * Pairs an import event's type string with an untyped payload; both are fixed at construction.
 */
package unnamed;

/** One import event: its type and what it carries. */
public final class DownloadEvent {
    public final String type;
    public final Object data;

    public DownloadEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
