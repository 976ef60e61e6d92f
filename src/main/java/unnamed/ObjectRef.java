/*
 * value starts null and is read and written directly; the constructor's int argument is ignored.
 */
package unnamed;

/** A mutable reference shared between a task and its cleanup (created record, current stage...). */
public final class ObjectRef implements java.io.Serializable {
    public Object value;

    public ObjectRef(int unused) {
    }
}
