package unnamed;

/** A change of a configuration that listeners are told of. */
public interface ConfigChange {
}
