/*
 * Holds PLUGINS, a list fixed at class load from a single DefaultPlugin instance. If creating it
 * throws, the failure becomes ServiceConfigurationError and loading the class fails.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class PluginRegistry {
    public static final List PLUGINS;

    static {
        Iterator iterator;
        try {
            iterator = Arrays.asList(new DefaultPlugin[]{new DefaultPlugin()}).iterator();
        } catch (Throwable e) {
            // Provider lookup failures are reported as service configuration errors.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        PLUGINS = CollectionUtils.toList(CollectionUtils.asSequence(iterator));
    }
}
