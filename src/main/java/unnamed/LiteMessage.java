/*
 * Gives generated messages a shared registry of frozen default instances, a builder path that
 * starts from a cloned copy, reflective getter calls and a text dump. Subclasses implement
 * dispatch; toBuilder asks it for a builder and gives that builder a mutableCopy, so the builder
 * starts from a copy rather than from this message.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated lite messages. A message is mutable until a builder builds it; after that
 * it is frozen and a builder works on a copy. dispatch answers the generated method selectors
 * (1 initialized flag, 3 schema, 4 new instance, 5 new builder, 6 default instance).
 */
public abstract class LiteMessage implements Cloneable {
    /**
     * One default per message class, held in a concurrent map so classes registering on different
     * threads do not corrupt it; a second registration for the same class replaces the first.
     */
    private static final ConcurrentHashMap<Class, LiteMessage> DEFAULTS = new ConcurrentHashMap<>();

    public boolean frozen;
    /** Fields read from the wire that this message's schema does not know, or null. */
    public UnknownFields unknownFields;

    public static void registerDefault(Class type, LiteMessage defaultInstance) {
        // Frozen before it is put in the map, so any thread that reads the default sees it already
        // marked frozen.
        defaultInstance.frozen = true;
        DEFAULTS.put(type, defaultInstance);
    }

    public static LiteMessage defaultFor(Class type) {
        // Null when the class has registered no default.
        return DEFAULTS.get(type);
    }

    public abstract Object dispatch(int method);

    /** A mutable copy of this message's fields. */
    public LiteMessage mutableCopy() {
        try {
            LiteMessage copy = (LiteMessage) clone();
            // Only the copy is unfrozen; this message keeps its own flag.
            copy.frozen = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable, so it is treated as a
            // broken invariant.
            throw new AssertionError(e);
        }
    }

    public MessageBuilder toBuilder() {
        // Selector 5 yields a new builder, whose instance is then replaced by a copy of this
        // message.
        MessageBuilder builder = (MessageBuilder) dispatch(5);
        builder.instance = mutableCopy();
        return builder;
    }

    /** Calls a public no-argument getter; a failure to call it is rethrown unchecked. */
    public static Object invokeGetter(java.lang.reflect.Method method, Object message) {
        try {
            return method.invoke(message);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The getter's own exception is unwrapped: runtime exceptions and errors pass through
            // unchanged, and only checked exceptions are wrapped, with the cause kept.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unexpected exception thrown by generated accessor method.", cause);
        }
    }

    /** A comment line naming the object, then the set fields as indented text. */
    @Override
    public String toString() {
        // super.toString is Object's form of class name and hash code, so the text starts with a
        // line such as "# pkg.SomeMessage@1b6d3586", and printMessage appends the fields at indent
        // level 0.
        StringBuilder output = new StringBuilder("# ").append(super.toString());
        TextFormatPrinter.printMessage(this, output, 0);
        return output.toString();
    }
}
