/*
 * Single-method test that reports whether a given view matches.
 */
package unnamed;

import android.view.View;

/** A test on a view. */
public interface ViewPredicate {
    boolean matches(View view);
}
