/*
 * Forwards playback callbacks for one session token to a PreviewSession, updating its `state` and
 * notifying whichever listener is waiting. Each callback first checks that the controller's
 * current player is still this listener's session, so callbacks from a replaced player change
 * nothing. On an error, a pending presentation callback is failed first and handling stops there.
 * Otherwise the draft state is marked unavailable, and the error goes to the pending seek or, if
 * there is none, to the last envelope. When the playback state reaches 4, playing stops and a
 * playbackEnded event is emitted.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class PlayerEventListener implements PlaybackEventSource {
  public final PreviewSession controller;
  public final PlaybackClock clock;
  public final SessionToken session;

  public PlayerEventListener(
      PreviewSession controller, SessionToken session, PlaybackClock clock) {
    this.controller = controller;
    this.session = session;
    this.clock = clock;
  }

  @Override
  public void onError(PlaybackEvent error) {
    // Calling a method on the reference throws NullPointerException, so a null event fails here
    // before any state changes.
    error.getClass();
    PreviewSession controller = this.controller;
    // Identity comparison: a player that has been replaced no longer matches `session`, and its
    // errors are ignored.
    if (controller.player != session) {
      return;
    }

    controller.state = "paused";
    ErrorCallback pendingPresentation = controller.presentation;
    AssetException failure;
    // A pending presentation takes all of the error, and the method returns before the draft, seek
    // or envelope handling runs.
    if (pendingPresentation != null) {
      failure = new AssetException("decode_failed", error.toString(), true);
      if (controller.presentation == pendingPresentation) {
        // Clearing the field before invoking `onFailed` means that any re-entrant call made from
        // the callback finds no pending presentation.
        controller.presentation = null;
        pendingPresentation.onFailed.invoke(failure);
      }

      return;
    }

    PreviewDraftState draftState = controller.playbackState;
    // The draft is only marked unavailable when a draft or a discard exists, so an error with
    // neither leaves `state` as "paused".
    if (draftState.draft != null || draftState.discard != null) {
      draftState.markUnavailable();
      controller.state = "preview_unavailable";
    }

    PendingSeek pendingSeek = controller.pendingSeek;
    // A pending seek takes precedence over the envelope. With neither one present, no error event
    // is emitted.
    if (pendingSeek != null) {
      failure = new AssetException("decode_failed", error.toString(), true);
      controller.failSeek(pendingSeek, failure);
    } else {
      PositionListener lastRequest = controller.lastEnvelope;
      if (lastRequest != null) {
        failure = new AssetException("decode_failed", error.toString(), true);
        controller.emitEvent(lastRequest, "error", PreviewSession.errorPayload(failure));
      }
    }
  }

  @Override
  public void onVideoSizeChanged(VideoSize size) {
    size.getClass();
    PreviewSession controller = this.controller;
    if (controller.player != session) {
      return;
    }

    KeyValue[] entries = new KeyValue[2];
    Integer width = size.width;
    entries[0] = new KeyValue("width", width);
    Integer height = size.height;
    entries[1] = new KeyValue("height", height);
    // The resulting map is not used.
    MapUtils.mapOf(entries);
  }

  @Override
  public void onPlaybackStateChanged(int playbackState) {
    PreviewSession controller = this.controller;
    if (controller.player == session) {
      KeyValue[] entries = new KeyValue[2];
      Integer state = playbackState;
      entries[0] = new KeyValue("playbackState", state);
      Long positionUs = controller.currentPositionUs();
      entries[1] = new KeyValue("positionUs", positionUs);
      // The resulting map is not used.
      MapUtils.mapOf(entries);
    }

    if (controller.player == session) {
      // On state 4 the ended position is reported as the clock's full `durationUs`, not as the
      // current position.
      if (playbackState == 4) {
        session.setPlaying(false);
        controller.state = "paused";
        PositionListener lastRequest = controller.lastEnvelope;
        if (lastRequest != null) {
          Map payload = Collections.singletonMap("positionUs", this.clock.durationUs);
          controller.emitEvent(lastRequest, "playbackEnded", payload);
        }
      }
    }
  }
}
