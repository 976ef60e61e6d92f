package unnamed;

import java.io.Serializable;

/**
 * Two values kept together, like kotlin.Pair. The first is also readable as key and listener, the
 * second as value and callback, for the callers that use it in those roles.
 */
public final class KeyValue<A, B> implements Serializable {
    public final A first;
    public final B second;
    public final A key;
    public final B value;
    public final A listener;
    public final B callback;

    public KeyValue(A first, B second) {
        this.first = first;
        this.second = second;
        this.key = first;
        this.value = second;
        this.listener = first;
        this.callback = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public A component1() {
        return first;
    }

    public B component2() {
        return second;
    }

    /** The same two values as a kotlin.Pair. */
    public kotlin.Pair<A, B> toPair() {
        return new kotlin.Pair<>(first, second);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyValue)) {
            return false;
        }
        KeyValue<?, ?> that = (KeyValue<?, ?>) other;
        return java.util.Objects.equals(first, that.first) && java.util.Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ')';
    }
}
