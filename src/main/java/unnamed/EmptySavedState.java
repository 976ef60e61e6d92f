/*
 * Adds nothing to ParcelableSavedState, and its package-private constructor limits creation to
 * this package.
 */
package unnamed;

/** The saved state with nothing in it (ParcelableSavedState.EMPTY). */
public final class EmptySavedState extends ParcelableSavedState {
    EmptySavedState() {
        super();
    }
}
