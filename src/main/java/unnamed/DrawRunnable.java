/*
 * Carries one deferred main-thread step whose fields are typed by kind. The billing constructor
 * stores the connector, owner, call id and status; the preview constructor stores the holder,
 * player, layout and ticket. Before acting, run re-checks that the sender's context is still
 * current, so a step posted before an owner change, a release or a texture re-attach is dropped
 * without effect.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * A step posted to the main thread, by kind:
 * - 0: a billing call's response for callId, delivered to the connector's listener while the owner
 *   that made the call is still current;
 * - 2: the preview layout's hardware draw of a frame (ticket = generation, serial): while the
 *   player is still the holder's active one, bound to that layout and in the same pairing
 *   generation, the frame counts as drawn and the player becomes ready.
 */
public final class DrawRunnable implements Runnable {
    public final Object host;
    public final Object owner;
    public final Object target;
    public final Object payload;
    public final int kind;

    public DrawRunnable(BillingConnector connector, BillingOwner owner, String callId, ResponseStatus status, int kind) {
        this.host = connector;
        this.owner = owner;
        this.target = callId;
        this.payload = status;
        this.kind = kind;
    }

    public DrawRunnable(EditorHolder holder, TextureVideoPlayer player, PreviewFrameLayout layout, Ticket ticket, int kind) {
        this.host = holder;
        this.owner = player;
        this.target = layout;
        this.payload = ticket;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            BillingConnector connector = (BillingConnector) this.host;
            BillingListener listener = connector.listener;
            if (listener == null || !connector.isOwner((BillingOwner) this.owner)) {
                return;
            }
            ResponseStatus status = (ResponseStatus) this.payload;
            LinkedHashMap event = new LinkedHashMap();
            event.put("callId", this.target);
            event.put("responseCode", Integer.valueOf(status.responseCode));
            event.put("subCode", Integer.valueOf(status.subCode));
            event.put("debugMessage", status.debugMessage);
            listener.success(event);
            return;
        }
        // Any kind other than 0 falls through to this draw path, which casts the fields to the
        // preview types.
        EditorHolder holder = (EditorHolder) this.host;
        TextureVideoPlayer player = (TextureVideoPlayer) this.owner;
        Ticket ticket = (Ticket) this.payload;
        // The generation comparison drops draws from an earlier pairing: attachTexture increments
        // eventSink.generation for every new surface, so a ticket issued before that no longer
        // matches.
        if (holder.closed || holder.activePlayer != player || player.previewLayout != this.target || player.released
                || !player.eventSink.isActive() || player.eventSink.generation != ticket.generation) {
            return;
        }
        EditorHolder.log(player, "platform_hardware_draw_reported serial=" + ticket.serial);
        holder.markReady(player, "hardware_draw");
    }
}
