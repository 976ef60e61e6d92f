/*
 * Dialog fragment whose onCancel override has an empty body.
 */
package unnamed;

import android.content.DialogInterface;

public class SilentDialogFragment extends BaseDialogFragment {

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
