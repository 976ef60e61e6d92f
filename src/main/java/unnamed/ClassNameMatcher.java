/*
 * Tests a view against a class name by walking the view's class hierarchy upward.
 */
package unnamed;

import android.view.View;

/** Matches views whose class, or one of its superclasses, has the given name. */
public final class ClassNameMatcher implements ViewPredicate {
    public final String className;

    public ClassNameMatcher(String className) {
        this.className = className;
    }

    @Override
    public boolean matches(View view) {
        // Starts at the runtime class and ends after Object, whose superclass is null; names are
        // compared exactly, in the form getName returns.
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
