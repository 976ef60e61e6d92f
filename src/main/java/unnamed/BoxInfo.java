/*
 * Immutable value describing one box: its type code, start offset, size and header length.
 * Equality compares all four fields. hashCode folds the same four fields into one int through
 * HashUtils with multiplier 31, so equal instances hash alike. toString writes the values in the
 * form "Top(type=..., start=...", and HashUtils helpers append size and header.
 */
package unnamed;

public final class BoxInfo {
    public final long size;
    public final long start;
    public final String type;
    public final int header;

    public BoxInfo(int header, long start, long size, String type) {
        this.type = type;
        this.start = start;
        this.size = size;
        this.header = header;
    }

    public final long getSize() {
        return this.size;
    }

    public final long getStart() {
        return this.start;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BoxInfo)) {
            return false;
        }
        BoxInfo that = (BoxInfo) other;
        // The type string is compared with equals on this instance, so a BoxInfo with a null type
        // throws NullPointerException here.
        return this.type.equals(that.type) && this.start == that.start && this.size == that.size && this.header == that.header;
    }

    @Override
    public final int hashCode() {
        int result = this.type.hashCode() * 31;
        result = HashUtils.hashLong(this.start, result, 31);
        result = HashUtils.hashLong(this.size, result, 31);
        return Integer.hashCode(this.header) + result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Top(type=");
        builder.append(this.type);
        builder.append(", start=");
        builder.append(this.start);
        HashUtils.appendLongField(builder, ", size=", this.size, ", header=");
        return HashUtils.appendIntWithSuffix(builder, this.header, ")");
    }
}
