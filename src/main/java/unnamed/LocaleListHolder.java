/*
 * The static initializer builds an empty Android LocaleList from a zero-length Locale array when
 * the class first loads, and equals returns false for any argument that is not a LocaleListHolder.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListHolder {

    @Override
    public final String toString() {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof LocaleListHolder) {
            throw null;
        }
        return false;
    }

    static {
        Locale[] locales = new Locale[0];
        new LocaleList(locales);
    }
}
