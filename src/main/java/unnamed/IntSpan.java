/*
 * Adds contains, which is true when value lies between first and last inclusive.
 */
package unnamed;

/**
 * The ints from first to last inclusive (a range with step 1 when step is 1).
 */
public final class IntSpan extends IntSteps {
    public IntSpan(int first, int last, int step) {
        super(first, last, step);
    }

    public boolean contains(int value) {
        return first <= value && value <= last;
    }
}
