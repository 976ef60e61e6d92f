/*
 * Groups several tiny callbacks in one class. Which behaviour runs is decided by the number of
 * arguments passed to invoke; none of the methods reads kind. The two-argument form yields a key
 * for one sort level at a time, so callers can chain the levels into a compound ordering.
 */
package unnamed;

import java.io.File;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Small stateless functions of the distribution bridge, chosen by kind:
 * 7, the follow-up of a share launch, does nothing;
 * 8, given the thumbnail cache directory, deletes the files in it;
 * 9, given a target map and a level, gives its sort key: level 0 the canonical id, level 1 the
 * route rank (system chooser first), level 2 the target's position in the catalog.
 */
public final class BridgeLambda implements Function0, Function1, Function2 {
    public final int kind;

    public BridgeLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object directory) {
        // listFiles returns null when the path is not a readable directory, so in that case
        // nothing is deleted; the result of each delete is not checked.
        File[] files = ((File) directory).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object target, Object level) {
        Map map = (Map) target;
        String canonicalId = (String) map.get("canonicalId");
        switch ((Integer) level) {
            case 0:
                return canonicalId;
            case 1:
                // Every route that is not the chooser gets 1, so the system chooser sorts ahead of
                // all of them and ties among the rest are left to other levels.
                return "systemChooser".equals(map.get("kind")) ? 0 : 1;
            default: {
                // Any level other than 0 or 1 lands here. The catalog is searched in order, and a
                // target missing from it gets -1, so it sorts before every listed one.
                int index = 0;
                for (Object known : ShareTargets.targets) {
                    if (((KnownTarget) known).canonicalId.equals(canonicalId)) {
                        return index;
                    }
                    index++;
                }
                return -1;
            }
        }
    }
}
