package unnamed;

import java.util.Comparator;

/**
 * Orders objects by descending score. Scores 3 and 7 compare as 7 - 3 = 4, so the object scoring 7
 * comes first.
 */
public final class ScoreComparator implements Comparator {

    public final ScoreFunction scorer;

    public ScoreComparator(ScoreFunction scorer) {
        this.scorer = scorer;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ScoreFunction scorer = this.scorer;
        return scorer.score(obj2) - scorer.score(obj);
    }
}
