/*
 * Picks the window layout backend when invoked as a Function0 through the shared instance. It
 * loads WindowLayoutComponent through this class's class loader and returns null when no loader or
 * component is available or when anything is thrown. Otherwise the extensions version chooses the
 * backend.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class WindowExtensionsProvider extends kotlin.jvm.internal.Lambda implements Function0 {
    public static final WindowExtensionsProvider instance = new WindowExtensionsProvider(0);

    @Override
    public final Object invoke() {
        try {
            ClassLoader classLoader = WindowExtensionsProvider.class.getClassLoader();
            LayoutComponentLoader loader = classLoader != null
                    ? new LayoutComponentLoader(classLoader, new LayoutConsumerFactory(classLoader))
                    : null;
            if (loader != null) {
                WindowLayoutComponent component = loader.getComponent();
                if (component != null) {
                    LayoutConsumerFactory adapter = new LayoutConsumerFactory(Objects.requireNonNull(classLoader));
                    int version = ExtensionsVersion.current();
                    // Version 2 or higher gets the registry, version 1 the adapter built on a
                    // fresh consumer factory, and 0 or less the empty backend.
                    if (version >= 2) {
                        return new WindowLayoutRegistry(component);
                    }
                    if (version == 1) {
                        return new WindowLayoutAdapter(component, adapter);
                    }
                    return new EmptyLayoutBackend();
                }
            }
            return null;
        } catch (Throwable th) {
            ExtensionsLogger logger = ExtensionsLogger.INSTANCE;
            return null;
        }
    }

    public WindowExtensionsProvider(int i) {
        super(i);
    }
}
