/*
 * Base for WindowInsetsCompat builders: subclasses supply build and may override prepare.
 */
package unnamed;

/**
 * Builds a WindowInsetsCompat. prepare runs right before the platform
 * builder is built.
 */
public abstract class BuilderBase {
    public BuilderBase() {
    }

    /** Applies settings kept apart from the platform builder; this builder keeps none. */
    public void prepare() {
    }

    public abstract WindowInsetsCompat build();
}
