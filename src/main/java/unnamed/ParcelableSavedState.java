/*
 * Base for saved view state that carries the parent class's state along through a Parcel. The
 * public constructor maps EMPTY to null before storing it. The Parcel constructor maps a null read
 * back to EMPTY. For example, a state built with EMPTY writes null, and that null reads back as
 * EMPTY.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A view's saved state that keeps its parent class's state (superState). EMPTY is the state of a
 * class with nothing to save; it is never stored as a super state (null stands for it).
 */
public abstract class ParcelableSavedState implements Parcelable {
    public static final EmptySavedState EMPTY = new EmptySavedState();
    public static final Parcelable.Creator<ParcelableSavedState> CREATOR = new SavedStateCreator(0);

    public final Parcelable superState;

    ParcelableSavedState() {
        this.superState = null;
    }

    public ParcelableSavedState(Parcelable superState) {
        // A null super state is rejected outright; EMPTY is the value to pass when the parent
        // saved nothing.
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState != EMPTY ? superState : null;
    }

    public ParcelableSavedState(Parcel source, ClassLoader loader) {
        Parcelable state = source.readParcelable(loader);
        this.superState = state != null ? state : EMPTY;
    }

    public final Parcelable getSuperState() {
        return superState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
