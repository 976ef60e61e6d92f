// Stand-in for a Play library broadcast receiver that is registered exported (other apps may send to it).
package unnamed;

import android.content.BroadcastReceiver;

public abstract class ExportedReceiver extends BroadcastReceiver {
}
