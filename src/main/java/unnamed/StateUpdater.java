/*
 * A one-argument callback that copies a stage's label into a shared ObjectRef. Kind 0 expects a
 * DecoderStage, and any other kind an EncoderStage. Each call overwrites the label stored by the
 * previous one.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class StateUpdater implements Function1 {

    public final int kind;
    public final ObjectRef target;

    public StateUpdater(ObjectRef target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        kotlin.Unit result = null;

        int i = this.kind;
        switch (i) {
            case 0:
                DecoderStage decoderStage = (DecoderStage) arg;
                // getClass() acts as a null check: a null stage throws NullPointerException before
                // target is written.
                decoderStage.getClass();
                ObjectRef job = target;
                job.value = decoderStage.label;
                result = kotlin.Unit.INSTANCE;
                break;

            default:
                EncoderStage encoderStage = (EncoderStage) arg;
                encoderStage.getClass();
                ObjectRef job2 = target;
                job2.value = encoderStage.label;
                result = kotlin.Unit.INSTANCE;
                break;
        }

        return result;
    }
}
