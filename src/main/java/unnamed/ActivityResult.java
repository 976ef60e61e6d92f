/*
 * Carries an activity's result code and optional data Intent across a Parcel. writeToParcel writes
 * the code, then a 0 or 1 presence flag, then the Intent only when present, and the Parcel
 * constructor reads back in that same order, so the two must change together.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
    
    public final int resultCode;
    
    public final Intent data;

    
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator(0);

    public ActivityResult(Parcel parcel) {
        this.resultCode = parcel.readInt();
        this.data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        Object resultName;
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        int i = this.resultCode;
        // -1 and 0 are Android's RESULT_OK and RESULT_CANCELED and print by name; any other code,
        // say 5, prints as 5.
        if (i == -1) {
            resultName = "RESULT_OK";
        } else if (i != 0) {
            resultName = String.valueOf(i);
        } else {
            resultName = "RESULT_CANCELED";
        }
        sb.append(resultName);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.resultCode);
        Intent intent = this.data;
        parcel.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(parcel, i);
        }
    }

    public ActivityResult(int i, Intent intent) {
        this.resultCode = i;
        this.data = intent;
    }
}
