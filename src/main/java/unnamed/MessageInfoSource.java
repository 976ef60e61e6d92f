/*
 * Looks up per-class schema information; isSupported tells whether messageInfoFor applies to a
 * given class.
 */
package unnamed;

/** Gives the schema information (a SchemaInfo) of generated message classes it supports. */
public interface MessageInfoSource {
    boolean isSupported(Class type);

    Object messageInfoFor(Class type);
}
