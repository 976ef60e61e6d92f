package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class WindowExtensionsProvider extends FunctionBase implements Function0 {
    public static final WindowExtensionsProvider instance = new WindowExtensionsProvider(0);

    @Override
    public final Object invoke() {
        try {
            ClassLoader classLoader = WindowBackendHost.class.getClassLoader();
            LayoutComponentLoader loader = classLoader != null
                    ? new LayoutComponentLoader(classLoader, new ReflectionAdapter(classLoader))
                    : null;
            if (loader != null) {
                WindowLayoutComponent component = loader.getComponent();
                if (component != null) {
                    ReflectionAdapter adapter = new ReflectionAdapter(Objects.requireNonNull(classLoader));
                    int version = ExtensionsVersion.current();
                    if (version >= 2) {
                        return new LayoutBackendV2(component);
                    }
                    if (version == 1) {
                        return new LayoutBackendV1(component, adapter);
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
