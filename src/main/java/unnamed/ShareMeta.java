/*
 * createFromParcel checks the object header and finds the object's end from its short or long size
 * form. It copies the bytes from the header through that end into a temporary Parcel and keeps
 * them marshalled. writeToParcel unmarshalls them and appends the whole copy, so the output
 * repeats the input object byte for byte.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The connection's telemetry settings as the service sends them in a PayloadParcel (field 4). They
 * are carried through unread: the object's safe-parcel bytes (header included) are kept as they
 * came and written back unchanged.
 */
public final class ShareMeta implements Parcelable {
    public static final Parcelable.Creator<ShareMeta> CREATOR = new Parcelable.Creator<ShareMeta>() {
        @Override
        public ShareMeta createFromParcel(Parcel parcel) {
            // begin is taken before the header so the kept bytes include it and can later be
            // appended as a complete object.
            int begin = parcel.dataPosition();
            int header = parcel.readInt();
            if ((header & 0xffff) != 20293) {
                throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
            }
            // The short form keeps the size in the high 16 bits; the 0xffff marker means the size
            // follows as an int, and end is counted from after that int.
            int size = (header & 0xffff0000) != 0xffff0000 ? (header >> 16) & 0xffff : parcel.readInt();
            int end = parcel.dataPosition() + size;
            if (end < parcel.dataPosition() || end > parcel.dataSize()) {
                throw new IllegalArgumentException("Size read is invalid start=" + parcel.dataPosition() + " end=" + end);
            }
            Parcel copy = Parcel.obtain();
            copy.appendFrom(parcel, begin, end - begin);
            // Moving past the object leaves the source parcel at the start of whatever the caller
            // reads next.
            parcel.setDataPosition(end);
            try {
                // marshall runs before the finally block recycles the copy, so the bytes are taken
                // while the copy is still valid.
                return new ShareMeta(copy.marshall());
            } finally {
                copy.recycle();
            }
        }

        @Override
        public ShareMeta[] newArray(int size) {
            return new ShareMeta[size];
        }
    };

    public final byte[] bytes;

    public ShareMeta(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Parcel copy = Parcel.obtain();
        try {
            copy.unmarshall(bytes, 0, bytes.length);
            parcel.appendFrom(copy, 0, copy.dataSize());
        } finally {
            copy.recycle();
        }
    }
}
