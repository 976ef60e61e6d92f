/*
 * Called with a content hash, it wraps the hash in a WitnessWriter. It hands that writer to one of
 * three file-writing helpers chosen by kind, all aimed at the same reservation file. Each helper
 * then calls WitnessWriter with the DataOutputStream it opened, and the hash is written into it.
 * owner is stored with the rest but invoke does not read it.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Records the reservation witness: the content hash of a target about to be replaced, written
 * durably (exclusive create, fsync) before the move, so an interrupted publication can prove
 * which bytes the target held. Kind 0 is the edit bridge, 1 the V1 store, 2 the V2 store.
 */
public final class ReservationCallback implements Function1 {
    public final Object owner;
    public final File reservation;
    public final int kind;

    public ReservationCallback(Object owner, File reservation, int kind) {
        this.owner = owner;
        this.reservation = reservation;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object hash) {
        // The argument must be a String; anything else fails here with ClassCastException.
        String witness = (String) hash;
        Function1 writer = new WitnessWriter(witness);
        switch (kind) {
            case 0:
                SourceEditBridge.writeNewFile(reservation, writer);
                break;
            case 1:
                SourceStore.writeDurably(reservation, writer);
                break;
            // Every kind other than 0 and 1 lands here, not only 2.
            default:
                AssetSourceStore.writeTempFile(reservation, writer);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }

    /** Writes the witness as one UTF string, the format the recovery readers expect. */
    public static final class WitnessWriter implements Function1 {
        public final String witness;

        public WitnessWriter(String witness) {
            this.witness = witness;
        }

        @Override
        public Object invoke(Object stream) {
            try {
                ((DataOutputStream) stream).writeUTF(witness);
            } catch (java.io.IOException e) {
                // The IOException is replaced by an io_error, and its cause is not attached.
                throw new AssetException("io_error", "Cannot write source reservation witness", false);
            }
            return kotlin.Unit.INSTANCE;
        }
    }
}
