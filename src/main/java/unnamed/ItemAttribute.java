package unnamed;

import java.util.Arrays;

/**
 * A metadata item of an MP4 "mdta" box: its key (name), raw value, locale indicator and type
 * indicator (1 is UTF-8 text, 23 a 32-bit float, 67 a 32-bit int, 78 a 64-bit int).
 */
public final class ItemAttribute implements CommandPayload {
    public final String name;
    public final byte[] value;
    public final int localeIndicator;
    public final int type;

    public ItemAttribute(String name, byte[] value, int localeIndicator, int type) {
        this.name = name;
        this.value = value;
        this.localeIndicator = localeIndicator;
        this.type = type;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != ItemAttribute.class) {
            return false;
        }
        ItemAttribute that = (ItemAttribute) other;
        return this.name.equals(that.name) && Arrays.equals(this.value, that.value) && this.localeIndicator == that.localeIndicator && this.type == that.type;
    }

    @Override
    public final int hashCode() {
        return ((((527 + this.name.hashCode()) * 31) + Arrays.hashCode(this.value)) * 31 + this.localeIndicator) * 31 + this.type;
    }

    @Override
    public final String toString() {
        return "mdta: key=" + this.name;
    }
}
