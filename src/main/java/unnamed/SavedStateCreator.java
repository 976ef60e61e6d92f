package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    // 0 creates the empty saved state, any other value creates ViewSavedState
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        EmptySavedState state;
        switch (kind) {
            case 0:
                // The empty state has no super state, so a non-null parcelable read here is
                // reported as an illegal state and null is returned instead of the shared
                // instance.
                if (source.readParcelable(loader) == null) {
                    state = ParcelableSavedState.EMPTY;
                } else {
                    ErrorReporter.reportIllegalState("superState must be null");
                    state = null;
                }
                return state;
            default:
                return new ViewSavedState(source, loader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                // Each array type matches what createFromParcel builds for the same kind.
                return new ParcelableSavedState[size];
            default:
                return new ViewSavedState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        EmptySavedState state;
        switch (kind) {
            case 0:
                if (source.readParcelable(null) == null) {
                    state = ParcelableSavedState.EMPTY;
                } else {
                    ErrorReporter.reportIllegalState("superState must be null");
                    state = null;
                }
                return state;
            default:
                return new ViewSavedState(source, null);
        }
    }
}
