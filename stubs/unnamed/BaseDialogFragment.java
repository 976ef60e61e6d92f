// Stand-in for androidx.fragment.app.DialogFragment: the cancel callback its subclasses override.
package unnamed;

import android.content.DialogInterface;

public class BaseDialogFragment implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
