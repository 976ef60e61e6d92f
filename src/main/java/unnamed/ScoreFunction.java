/*
 * Single-method scoring hook; any int is a valid score, including negatives.
 */
package unnamed;

/** Gives an element its score; ScoreComparator puts higher scores first. */
public interface ScoreFunction {
    int score(Object element);
}
