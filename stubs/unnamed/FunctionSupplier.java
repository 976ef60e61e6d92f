// Stand-in for the video-graph factory supplier the preview player builder is given.
package unnamed;

/**
 * Keeps the kind and the callback the factory would hand to each graph it makes.
 */
public final class FunctionSupplier {
    public final int kind;
    public final Object function;

    public FunctionSupplier(int kind, Object function) {
        this.kind = kind;
        this.function = function;
    }
}
