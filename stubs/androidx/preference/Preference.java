// Stand-in for androidx.preference.Preference: only its context (obfuscated as i) is read.
package androidx.preference;

import android.content.Context;

public class Preference {
    public final Context i;

    public Preference(Context context) {
        this.i = context;
    }
}
