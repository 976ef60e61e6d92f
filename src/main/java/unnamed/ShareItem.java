/*
 * CREATOR reads the object header and then loops over field headers. It reads the known fields and
 * skips any other by seeking to each field's declared end, so added fields do not break reading.
 * writeToParcel writes the same layout and patches the object and name lengths in after writing
 * their contents. Equality, hashing and the string form use only name and the effective version
 * from getVersion.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named API feature and its version, as a service lists the features it offers and a client
 * the ones it needs. version -1 means unset: oldVersion is used then. Parcelled in the safe-parcel
 * layout: 1 name, 2 oldVersion, 3 version, 4 fullyRolledOut.
 */
public final class ShareItem implements Parcelable {
    public static final Parcelable.Creator<ShareItem> CREATOR = new Parcelable.Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel parcel) {
            int header = parcel.readInt();
            int size = readSize(parcel, header);
            int start = parcel.dataPosition();
            // The low 16 bits must hold the object header tag; any other tag means the data is not
            // an object in this layout.
            if ((header & 0xffff) != 20293) {
                throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
            }
            int end = start + size;
            // end < start catches int overflow from a huge size; end past dataSize catches a size
            // longer than the data that remains.
            if (end < start || end > parcel.dataSize()) {
                throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
            }
            String name = null;
            int oldVersion = 0;
            // Defaults for absent fields: version -1 means unset, so getVersion falls back to
            // oldVersion.
            long version = -1L;
            boolean fullyRolledOut = false;
            while (parcel.dataPosition() < end) {
                int fieldHeader = parcel.readInt();
                int fieldSize = readSize(parcel, fieldHeader);
                int fieldStart = parcel.dataPosition();
                switch (fieldHeader & 0xffff) {
                    case 1:
                        name = parcel.readString();
                        break;
                    case 2:
                        oldVersion = parcel.readInt();
                        break;
                    case 3:
                        version = parcel.readLong();
                        break;
                    case 4:
                        fullyRolledOut = parcel.readInt() != 0;
                        break;
                    default:
                        break;
                }
                // Seeking to the declared end skips unknown fields and any padding after a known
                // one such as the string. A field that declares fewer bytes than were read moves
                // the position back.
                parcel.setDataPosition(fieldStart + fieldSize);
            }
            // A field whose declared size runs past the object end leaves the position beyond end
            // and fails here.
            if (parcel.dataPosition() != end) {
                throw new IllegalArgumentException("Overread allowed size end=" + end);
            }
            return new ShareItem(name, oldVersion, version, fullyRolledOut);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };

    public final String name;
    public final int oldVersion;
    public final long version;
    public final boolean fullyRolledOut;

    public ShareItem(String name, int oldVersion, long version, boolean fullyRolledOut) {
        this.name = name;
        this.oldVersion = oldVersion;
        this.version = version;
        this.fullyRolledOut = fullyRolledOut;
    }

    // A header holds the field number in its low 16 bits and the size in the high 16 bits, or
    // 0xffff there with the size in the next int.
    private static int readSize(Parcel parcel, int header) {
        // Example: header 0x00040002 is field 2 with size 4; header 0xffff0001 is field 1 with its
        // size in the next int.
        if ((header & 0xffff0000) != 0xffff0000) {
            return (header >> 16) & 0xffff;
        }
        return parcel.readInt();
    }

    /** The version to compare: version when set, else oldVersion. */
    public long getVersion() {
        long v = this.version;
        return v == -1 ? this.oldVersion : v;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The object size is written as a placeholder 0 and patched after the fields; the long
        // form lets any size fit.
        parcel.writeInt(0xffff0000 | 20293);
        int sizePos = parcel.dataPosition();
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        if (name != null) {
            // A null name is left out entirely, and the reader then keeps name null.
            parcel.writeInt(0xffff0000 | 1);
            int namePos = parcel.dataPosition();
            parcel.writeInt(0);
            int nameStart = parcel.dataPosition();
            parcel.writeString(name);
            int nameEnd = parcel.dataPosition();
            parcel.setDataPosition(namePos);
            parcel.writeInt(nameEnd - nameStart);
            parcel.setDataPosition(nameEnd);
        }
        parcel.writeInt((4 << 16) | 2);
        parcel.writeInt(oldVersion);
        parcel.writeInt((8 << 16) | 3);
        // Writes the effective version, so an unset -1 goes out as oldVersion and reads back as
        // that value rather than -1; equality is unchanged because it also uses getVersion.
        parcel.writeLong(getVersion());
        parcel.writeInt((4 << 16) | 4);
        parcel.writeInt(fullyRolledOut ? 1 : 0);
        int end = parcel.dataPosition();
        parcel.setDataPosition(sizePos);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ShareItem)) {
            return false;
        }
        ShareItem item = (ShareItem) other;
        // An item with version -1 and oldVersion 3 equals one with version 3, since both report 3;
        // fullyRolledOut is ignored.
        return java.util.Objects.equals(name, item.name) && getVersion() == item.getVersion();
    }

    @Override
    public int hashCode() {
        // Hashes the same two values equals compares, with the version boxed as a Long.
        return java.util.Arrays.hashCode(new Object[]{name, getVersion()});
    }

    @Override
    public String toString() {
        return "Feature{name=" + name + ", version=" + getVersion() + '}';
    }
}
