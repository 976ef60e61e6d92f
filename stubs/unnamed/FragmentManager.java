// Stand-in for androidx.fragment.app.FragmentManager: the app hosts no fragments, so back presses have nothing to pop.
package unnamed;

import android.util.Log;

public class FragmentManager implements ListenerSource {
    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    public boolean dispatchBackPressed() {
        return false;
    }
}
