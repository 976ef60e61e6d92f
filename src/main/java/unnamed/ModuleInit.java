/*
 * Stateless singleton; the private constructor keeps INSTANCE the only instance.
 */
package unnamed;

/** The single instance the platform view factories reference when they are created; it holds no state. */
public final class ModuleInit {
    public static final ModuleInit INSTANCE = new ModuleInit();

    private ModuleInit() {}
}
