/*
 * Makes a bound member reference callable as a no-argument function whose invoke picks its action
 * by kind.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * A bound no-argument member reference. Kind 1 is ReleaseLatch.complete (initialization done);
 * kind 2 is PreviewSession.pause, which a starting source preview runs so the editor preview
 * stops first.
 */
public final class CleanupHook extends FunctionReferenceBase implements Function0 {
    public final int kind;

    public CleanupHook(int arity, Object receiver, Class owner, String name, String signature, int flags,
            int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kind 1 casts the receiver to ReleaseLatch, and every other kind treats it as a
        // PreviewSession, so a receiver that does not match its kind fails the cast.
        switch (kind) {
            case 1:
                ((ReleaseLatch) receiver).complete();
                break;
            default:
                try {
                    ((PreviewSession) receiver).pause();
                } catch (AssetException ignored) {
                    // An editor preview that cannot pause (export running) keeps its state.
                }
                break;
        }
        // Always returns Unit, since the function yields no value of its own.
        return kotlin.Unit.INSTANCE;
    }
}
