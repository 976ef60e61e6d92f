/*
 * Parcelable saved state that adds nothing to its parent's state. One constructor wraps a
 * superState for saving; the other reads it back from a Parcel with a class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** A view's saved state with only its parent's state in it, read back with SavedStateCreator(1). */
public class ViewSavedState extends ParcelableSavedState {
    public static final Parcelable.Creator<ViewSavedState> CREATOR = new SavedStateCreator(1);

    public ViewSavedState(Parcelable superState) {
        super(superState);
    }

    public ViewSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
