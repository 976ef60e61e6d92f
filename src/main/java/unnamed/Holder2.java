package unnamed;

/** A mutable reference shared between a task and its cleanup (created record, current stage...). */
public final class Holder2 implements java.io.Serializable {
    public Object value;

    public Holder2(int unused) {
    }
}
