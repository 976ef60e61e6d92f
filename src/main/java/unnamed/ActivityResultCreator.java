/*
 * Rebuilds objects from a Parcel by kind. Kind 0 calls the ActivityResult parcel constructor, and
 * every other kind goes through readPayload, which walks one object's field headers and fills a
 * PayloadParcel. newArray follows the same split.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcelable.Creator of several classes, chosen by kind: 0 reads an ActivityResult, 18 reads a
 * PayloadParcel written in the safe-parcel layout (a header, then numbered fields 1 to 4; unknown
 * fields are skipped).
 */
public final class ActivityResultCreator implements Parcelable.Creator {
    public final int kind;

    public ActivityResultCreator(int kind) {
        this.kind = kind;
    }

    // A header holds the field number in its low 16 bits and the size in the high 16 bits, or
    // 0xffff there with the size in the next int.
    private static int readSize(Parcel parcel, int header) {
        if ((header & 0xffff0000) != 0xffff0000) {
            return (header >> 16) & 0xffff;
        }
        return parcel.readInt();
    }

    private static PayloadParcel readPayload(Parcel parcel) {
        // The object header is read first and its size is consumed before the low 16 bits are
        // compared with the expected object marker.
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xffff) != 20293) {
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end < start catches an int overflow from a huge size, and an end past dataSize means the
        // size claims more bytes than the parcel holds.
        if (end < start || end > parcel.dataSize()) {
            throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        }
        PayloadParcel payload = new PayloadParcel();
        // Example: a field header 0x00040003 is field 3 with 4 bytes and is read as code, while an
        // unknown field 7 is skipped by its size.
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            int fieldSize = readSize(parcel, fieldHeader);
            int fieldStart = parcel.dataPosition();
            switch (fieldHeader & 0xffff) {
                case 1:
                    payload.extras = parcel.readBundle();
                    break;
                case 2: {
                    int count = parcel.readInt();
                    ShareItem[] items = new ShareItem[count];
                    for (int i = 0; i < count; i++) {
                        // 0 marks a null element; any other value is the element's size.
                        if (parcel.readInt() != 0) {
                            items[i] = (ShareItem) ShareItem.CREATOR.createFromParcel(parcel);
                        }
                    }
                    payload.items = items;
                    break;
                }
                case 3:
                    payload.code = parcel.readInt();
                    break;
                case 4:
                    payload.info = (ShareMeta) ShareMeta.CREATOR.createFromParcel(parcel);
                    break;
                default:
                    break;
            }
            // Jumping to the field's declared end, rather than trusting how much was read, skips
            // unknown fields. It also keeps the walk aligned when a reader consumes fewer bytes.
            parcel.setDataPosition(fieldStart + fieldSize);
        }
        // A last field whose size runs past end leaves the position beyond it, and that is
        // rejected here.
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
        return payload;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                return new ActivityResult(parcel);
            default:
                return readPayload(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new ActivityResult[size];
            default:
                return new PayloadParcel[size];
        }
    }
}
