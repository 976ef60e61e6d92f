package unnamed;

/** Emits the values a suspended read produces. */
public interface Emitter {
}
