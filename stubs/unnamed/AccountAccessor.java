// Stand-in for Play services' IAccountAccessor (com.google.android.gms.common.internal), which no registry serves.
package unnamed;

import android.os.IInterface;

/** The signed-in account handed over by a sign-in resolution; no member is called here. */
public interface AccountAccessor extends IInterface {
}
