/*
 * SinkAction that passes its fixed enabled value to a FlagSink through acceptFlag.
 */
package unnamed;

public final class BooleanFlagAction implements SinkAction {

    public final boolean enabled;

    public BooleanFlagAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void apply(FlagSink sink) {
        sink.acceptFlag(this.enabled);
    }
}
