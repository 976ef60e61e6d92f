/*
 * Sequence that can be iterated once: the first iterator call takes the wrapped sequence, and
 * later calls fail with an illegal-state error.
 */
package unnamed;

import kotlin.sequences.Sequence;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements Sequence {
    public final AtomicReference source;

    public OnceSequence(Sequence producer) {
        this.source = new AtomicReference<>(producer);
    }

    @Override
    public final Iterator iterator() {
        // getAndSet hands the source to exactly one caller, even under concurrent calls.
        Sequence stringSequence = (Sequence) this.source.getAndSet(null);
        if (stringSequence != null) {
            return stringSequence.iterator();
        } else {
            ErrorReporter.throwIllegalState("This sequence can be consumed only once.");
            return null;
        }
    }
}
