/*
 * Turns debug broadcasts into changes on a shared SourcePreviewProbe: activeSource and stale for
 * enable, disable and redraw, and a JSON snapshot for capture. The capturing flag keeps two
 * captures from overlapping.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

/**
 * The debug receiver of a SourcePreviewProbe (kind 2). Actions are the probe's prefix followed by
 * ENABLE (follow the current source preview), DISABLE (stop following it), CAPTURE (write the
 * snapshot files for the "label" extra, before or after) and REDRAW (release the current preview
 * so it is built again). Other actions and other kinds are ignored.
 */
public final class ProbeReceiver extends BroadcastReceiver {
    public final int kind;
    public final SourcePreviewProbe probe;

    public ProbeReceiver(int kind, SourcePreviewProbe probe) {
        this.kind = kind;
        this.probe = probe;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action ends the call in the check below.
        String action = intent == null ? null : intent.getAction();
        // kind is checked on every broadcast, so a receiver of another kind ignores them all.
        if (kind != 2 || action == null || !action.startsWith(probe.actionPrefix)) {
            return;
        }
        // Read once before the switch, so each action sees the same current source.
        EditorConfig current = probe.getCurrentSource();
        // The part after the prefix is matched exactly, case-sensitively; an unknown one falls to
        // default.
        switch (action.substring(probe.actionPrefix.length())) {
            case "ENABLE":
                // With no current source, enabling sets activeSource to null but still clears
                // stale.
                probe.activeSource = current == null ? null : current.previewId;
                probe.stale = false;
                break;
            case "DISABLE":
                probe.activeSource = null;
                probe.stale = true;
                break;
            case "REDRAW":
                probe.stale = true;
                probe.previewProvider.invoke();
                break;
            case "CAPTURE": {
                String label = intent.getStringExtra("label");
                // Skipped, with a log line, when nothing is shown, a capture is running, or the
                // source is no longer the probe's current one.
                if (current == null || probe.capturing || !probe.isCurrent(current)) {
                    Log.d("SourcePreviewProbe", "capture skipped label=" + label);
                    return;
                }
                // Set before the snapshot; this method clears it only when building or writing
                // throws, so on success clearing is left to the capture path.
                probe.capturing = true;
                try {
                    JSONObject json = new JSONObject();
                    json.put("label", label);
                    json.put("previewId", current.previewId);
                    json.put("generation", current.generation);
                    json.put("state", current.state);
                    json.put("status", current.status);
                    json.put("positionMs", current.positionMs);
                    json.put("durationMs", current.durationMs);
                    json.put("playing", current.playing);
                    probe.captureSnapshot(current, label, json);
                } catch (Exception e) {
                    // Cleared so a later CAPTURE is not skipped as still running.
                    probe.capturing = false;
                    Log.w("SourcePreviewProbe", "capture failed label=" + label, e);
                }
                break;
            }
            default:
                break;
        }
    }
}
