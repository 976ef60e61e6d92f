package unnamed;

/** Receives the events of a playback engine. */
public interface EngineCallback {
}
