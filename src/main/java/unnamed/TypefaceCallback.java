/*
 * Single-method callback that receives a loaded Typeface when retrieval completes.
 */
package unnamed;

import android.graphics.Typeface;

/** Told the typeface that was asked for, once it is retrieved. */
public interface TypefaceCallback {
    void onTypefaceRetrieved(Typeface typeface);
}
