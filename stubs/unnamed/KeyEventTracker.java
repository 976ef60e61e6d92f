// Stand-in for io.flutter.embedding.android.KeyEmbedderResponder: tracks which keys the framework sees as pressed; no engine receives the key data here.
package unnamed;

import java.util.HashMap;

public class KeyEventTracker {
    /** Physical key to the logical key it is pressed as. */
    public final HashMap<Long, Long> pressingRecords = new HashMap<>();

    /** A synthesized key down or up for the key pair, at timestamp (ms); keeps the pressed set current. */
    public void record(boolean isDown, Long logicalKey, Long physicalKey, long timestamp) {
        if (physicalKey != 0L && logicalKey != 0L) {
            if (isDown) {
                pressingRecords.put(physicalKey, logicalKey);
            } else {
                pressingRecords.remove(physicalKey);
            }
        }
    }
}
