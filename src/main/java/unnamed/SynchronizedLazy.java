/*
 * Computes a value on the first getValue call and caches it. It uses double-checked locking on a
 * volatile field, with a sentinel that means the value is not yet computed.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Serializable {

    public Function0<?> initializer;

    public volatile Object value;

    public final Object lock;

    public SynchronizedLazy(Function0<?> initializer) {
        this.initializer = initializer;
        this.value = JobKey.UNINITIALIZED;
        this.lock = this;
    }

    public Object getValue() {
        Object v1;
        Object v2 = this.value;
        JobKey key4 = JobKey.UNINITIALIZED;
        // Takes the fast path without locking once value has left the sentinel; the volatile read
        // makes the published value visible.
        if (v2 != key4) {
            return v2;
        }
        Object object = this.lock;
        synchronized(object) {
            v1 = this.value;
            if (v1 == key4) {
                Function0<?> initializer = this.initializer;
                initializer.getClass();
                v1 = initializer.invoke();
                this.value = v1;
                // Dropping the initializer lets whatever it captured be garbage collected. If
                // invoke throws, value stays at the sentinel and a later call tries again.
                this.initializer = null;
            }
        }
        return v1;
    }

    @Override
    public String toString() {
        return this.value != JobKey.UNINITIALIZED
            ? String.valueOf(this.getValue())
            : "Lazy value not initialized yet.";
    }
}
