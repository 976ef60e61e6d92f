// Stand-in for androidx.webkit's WebViewGlueCommunicator feature query (the WebView provider's feature list; androidx.webkit is not on Maven Central).
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The internal feature names the installed WebView reports: here those the stand-in boundary below implements. */
public final class PermissionSync {
    private PermissionSync() {}

    public static final Set<String> FEATURES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("MUTE_AUDIO")));

    public static boolean hasFeature(String feature) {
        return FEATURES.contains(feature);
    }
}
