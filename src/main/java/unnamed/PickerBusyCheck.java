/*
 * Lets a caller ask, through the Function0 interface, whether the store still holds a picker.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** True while the host's managed-asset picker is open, so a second picker is refused as busy. */
public final class PickerBusyCheck implements Function0 {
    public final AssetStore store;

    public PickerBusyCheck(AssetStore store) {
        this.store = store;
    }

    @Override
    public final Object invoke() {
        // Returns a boxed Boolean that is true while pendingPicker is non-null.
        return store.pendingPicker != null;
    }
}
