/*
 * A marker class with no state: being listed in the registry is all it carries.
 */
package unnamed;

/** The built-in plugin; PluginRegistry always lists exactly this one. */
public final class DefaultPlugin {
    public DefaultPlugin() {
    }
}
