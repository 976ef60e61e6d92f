// Stand-in for androidx.window.extensions.core.util.function.Consumer (Window extensions' own consumer type).
package androidx.window.extensions.core.util.function;

public interface Consumer<T> {
    void accept(T t);
}
