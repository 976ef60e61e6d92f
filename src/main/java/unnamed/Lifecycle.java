package unnamed;

/**
 * Represents a component that can be started and stopped.
 */
public interface Lifecycle {
    /**
     * Begins the component's work; stop() ends it.
     */
    void start();
    void stop();
}
