package unnamed;

/** The settled outcome of a document save: saved (SavedState) or failed (FailedState). */
public abstract class NormalizedState {
}
