package unnamed;

/**
 * Marks an object that takes part in a component's lifecycle callbacks; the callbacks themselves
 * come from the other interfaces it implements.
 */
public interface LifecycleListener {
}
