/*
 * Holds one Target whose dispatch method receives each value passed on.
 */
package unnamed;

/** Passes values on to its target. */
public final class Relay {
    /** Where a relay passes values to. */
    public interface Target {
        void dispatch(Object value);
    }

    public final Target target;

    public Relay(Target target) {
        this.target = target;
    }
}
