package unnamed;

import android.content.pm.ActivityInfo;

/** The activity an intent resolved to; its package is granted access to shared content. */
public final class ResolveResult {
    public final ActivityInfo resolved;

    public ResolveResult(ActivityInfo resolved) {
        this.resolved = resolved;
    }
}
