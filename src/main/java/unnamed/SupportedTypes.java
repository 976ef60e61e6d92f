/*
 * Builds a set, once at class load, of the types reported by WebViewAdapter.factory.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

public abstract class SupportedTypes {
    public static final HashSet SUPPORTED_TYPES = new HashSet<>(Arrays.asList(WebViewAdapter.factory.getSupportedTypes()));
}
