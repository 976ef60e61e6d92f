/*
 * One callback per event for a single registered key.
 */
package unnamed;

/** Receives the import events of one registered key. */
public interface ImportEventSink {
    void onEvent(DownloadEvent event);
}
