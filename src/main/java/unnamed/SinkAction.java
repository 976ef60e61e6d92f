/*
 * A single-method interface, so a lambda can supply the action applied to a FlagSink.
 */
package unnamed;

/** An action applied to a flag sink. */
public interface SinkAction {
    void apply(FlagSink sink);
}
