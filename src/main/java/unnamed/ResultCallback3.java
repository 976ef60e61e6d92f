package unnamed;

/**
 * Receives one CallbackResult per call; implementations decide how to act on it.
 */
public interface ResultCallback3 {
  void onResult(CallbackResult result);
}
