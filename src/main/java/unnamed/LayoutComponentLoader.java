package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

/**
 * Finds the device's window layout component through the vendor extensions provider, or null when
 * the device ships no extensions (or they fail to load).
 */
public final class LayoutComponentLoader {
    static final String PROVIDER = "androidx.window.extensions.WindowExtensionsProvider";

    public final ClassLoader loader;
    public final LayoutConsumerFactory consumerFactory;

    public LayoutComponentLoader(ClassLoader loader, LayoutConsumerFactory consumerFactory) {
        this.loader = loader;
        this.consumerFactory = consumerFactory;
    }

    static Object extensions(ClassLoader loader) throws ReflectiveOperationException {
        Class provider = loader.loadClass(PROVIDER);
        return provider.getMethod("getWindowExtensions").invoke(null);
    }

    public final WindowLayoutComponent getComponent() {
        try {
            Object extensions = extensions(loader);
            Object component = extensions.getClass().getMethod("getWindowLayoutComponent").invoke(extensions);
            return component instanceof WindowLayoutComponent ? (WindowLayoutComponent) component : null;
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
