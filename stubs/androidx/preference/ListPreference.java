// Stand-in for androidx.preference.ListPreference.
package androidx.preference;

import android.content.Context;

public class ListPreference extends Preference {
    /** The entry of the chosen value; none is chosen until a screen sets one. */
    private CharSequence entry;

    public ListPreference(Context context) {
        super(context);
    }

    /**
     * Always null in this stub, which never sets entry; the library returns the entry for the
     * current value.
     */
    public CharSequence getEntry() {
        return entry;
    }
}
