/*
 * Pairs a container name with its extension and MIME-type sets, which are kept as raw Set
 * references exactly as passed, without copying.
 */
package unnamed;

import java.util.Set;

/** What a known container may be called: its file extensions and MIME types. */
public final class ContainerSpec {
    public final String name;
    public final Set extensions;
    public final Set mimeTypes;

    public ContainerSpec(String name, Set extensions, Set mimeTypes) {
        this.name = name;
        this.extensions = extensions;
        this.mimeTypes = mimeTypes;
    }
}
