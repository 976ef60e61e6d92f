/*
 * Implemented by objects whose state can be written into an Android Bundle for saving.
 */
package unnamed;

import android.os.Bundle;

/** Gives the state to save as a Bundle. */
public interface BundleSource {
    Bundle toBundle();
}
