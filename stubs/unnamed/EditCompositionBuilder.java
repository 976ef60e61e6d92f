// Stand-in for media3 Composition.Builder.
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Collects the main sequence, any extra sequences and the effects into an EditComposition.
 */
public final class EditCompositionBuilder {
    public final Object sequence;
    public final Object[] extraSequences;
    public Object effects;

    public EditCompositionBuilder(Object sequence, Object[] extraSequences) {
        this.sequence = sequence;
        this.extraSequences = extraSequences;
    }

    public EditComposition build() {
        ArrayList sequences = new ArrayList();
        sequences.add(this.sequence);
        sequences.addAll(Arrays.asList(this.extraSequences));
        return new EditComposition(sequences, this.effects);
    }
}
