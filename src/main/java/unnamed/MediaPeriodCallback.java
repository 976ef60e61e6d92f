/*
 * A listener that a MediaPeriod calls with itself when it is prepared or when it asks to load
 * more.
 */
package unnamed;

/**
 * Told when a media period is prepared and when it wants to load more.
 */
public interface MediaPeriodCallback {
    void onPrepared(MediaPeriod mediaPeriod);

    void onContinueLoadingRequested(MediaPeriod source);
}
