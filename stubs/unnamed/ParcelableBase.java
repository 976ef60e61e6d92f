// Stand-in for Play services' AbstractSafeParcelable (com.google.android.gms.common.internal.safeparcel), which no Maven Central artifact serves.
package unnamed;

import android.os.Parcelable;

/** A Parcelable whose subclasses write their fields as numbered safe-parcel fields. */
public abstract class ParcelableBase implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
