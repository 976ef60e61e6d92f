/*
 * Has a single method, so a lambda can serve as one.
 */
package unnamed;

/**
 * Receives one CallbackResult per call; implementations decide how to act on it.
 */
public interface CallbackResultListener {
  void onResult(CallbackResult result);
}
