// Stand-in for Play Core's IAppUpdateService binder interface (com.google.android.play.core.appupdate.protocol), which no registry serves.
package unnamed;

import android.os.IInterface;

public interface AppUpdateService extends IInterface {
}
