/*
 * Takes the data URL from a VIEW intent, clears the launch intent and finishes at once unless
 * MediaUtil can parse the URL as an auth callback. A parsed URL is handed to the shared
 * StateNotifier's runAsync with a CallbackAdapter and a MultiFunction built on this activity.
 */
package dev.local.videoeditor.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.GainmapUtils;
import unnamed.MediaUtil;
import unnamed.MultiFunction;
import unnamed.CallbackAdapter;
import unnamed.StateNotifier;

public final class AuthCallbackActivity extends Activity {
  public static final int NO_RESULT = 0;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent launchIntent = getIntent();
    String callbackUrl = GainmapUtils.nullSafeEquals(
        launchIntent != null ? launchIntent.getAction() : null,
        Intent.ACTION_VIEW
    )
        ? (getIntent() == null ? null : getIntent().getDataString())
        : null;
    // Replacing the intent means later getIntent() calls return an empty intent that no longer
    // holds the callback URL.
    setIntent(new Intent());
    if (callbackUrl == null || MediaUtil.parseAuthCallback(callbackUrl) == null) {
      finish();
      return;
    }
    StateNotifier dispatcher = StateNotifier.DEFAULT_CONFIG.getOrCreate(this);
    dispatcher.runAsync(
        new CallbackAdapter(callbackUrl, 1, dispatcher),
        new MultiFunction(0, this)
    );
  }
}
