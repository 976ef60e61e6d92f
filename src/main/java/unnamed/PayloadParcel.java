/*
 * A Parcelable holding extras, share items, share metadata and an integer code, each written under
 * its own field number 1 to 4 inside one enclosing header.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class PayloadParcel extends ParcelableBase {
    /**
     * Android rebuilds instances through CREATOR, so its reading must follow the field numbers
     * written below.
     */
    public static final Parcelable.Creator<PayloadParcel> CREATOR = new ActivityResultCreator(18);
    public Bundle extras;
    public ShareItem[] items;
    public ShareMeta info;
    public int code;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = MediaUtil.beginParcelHeader(parcel, 20293);
        Bundle bundle = this.extras;
        // The extras are written only when present, so field 1 is missing from the parcel when
        // extras is null.
        if (bundle != null) {
            int bundleStart = MediaUtil.beginParcelHeader(parcel, 1);
            parcel.writeBundle(bundle);
            MediaUtil.finishParcelHeader(parcel, bundleStart);
        }
        MediaUtil.writeParcelableArray(parcel, 2, items, flags);
        int codeValue = this.code;
        // Field 3 gets its header written directly, followed by the raw int.
        MediaUtil.writeTwoShorts(parcel, 3, 4);
        parcel.writeInt(codeValue);
        MediaUtil.writeParcelable(parcel, 4, info, flags);
        // Closes the header opened at the start so it covers all four fields.
        MediaUtil.finishParcelHeader(parcel, headerStart);
    }
}
