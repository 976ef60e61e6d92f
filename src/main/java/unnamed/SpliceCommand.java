/*
 * Base for splice command types. toString reports only the concrete subclass's simple name.
 */
package unnamed;

/**
 * One SCTE-35 splice command read from a splice information section.
 */
public abstract class SpliceCommand implements CommandPayload {
    @Override
    public String toString() {
        return "SCTE-35 splice command: type=" + getClass().getSimpleName();
    }
}
