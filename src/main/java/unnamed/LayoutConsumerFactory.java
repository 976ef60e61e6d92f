package unnamed;

import android.app.Activity;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutComponent;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;

/**
 * Registers a callback on a layout component through a consumer that passes on only values of the
 * wanted type, and hands back the registration that removes it again.
 */
public final class LayoutConsumerFactory {
    private static final Function2 REMOVE = (source, consumer) -> {
        ((WindowLayoutComponent) source).removeWindowLayoutInfoListener((Consumer) consumer);
        return Unit.INSTANCE;
    };

    public final ClassLoader loader;

    public LayoutConsumerFactory(ClassLoader loader) {
        this.loader = loader;
    }

    public final ConsumerRegistration register(Object source, KClass type, Activity activity, Function1 callback) {
        Class valueClass = JvmClassMappingKt.getJavaClass(type);
        Consumer consumer = value -> {
            if (valueClass.isInstance(value)) {
                callback.invoke(value);
            }
        };
        ((WindowLayoutComponent) source).addWindowLayoutInfoListener(activity, consumer);
        return new ConsumerRegistration(REMOVE, source, consumer);
    }
}
