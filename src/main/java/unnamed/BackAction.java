/*
 * Does nothing with the back event it receives: invoke ignores its argument, changes nothing on
 * the manager whatever kind holds, and always returns Unit. Its Function1 shape fits the start and
 * progress slots of BackCallbackApi34.create.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * The progress half of a predictive back gesture (API 34): kind 0 when it starts, kind 1 as it
 * progresses. Nothing is animated here, so both only keep the manager's state as it is.
 */
public final class BackAction implements Function1 {
    public final int kind;
    public final DownloadImportManager manager;

    public BackAction(int kind, DownloadImportManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object backEvent) {
        return kotlin.Unit.INSTANCE;
    }
}
