package unnamed;

/** A playback engine an EngineFactory makes. */
public interface EngineInstance {
}
