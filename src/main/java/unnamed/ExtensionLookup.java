/*
 * Registry of extensions keyed by containing type and field number; add stores and find retrieves
 * under the same composite key, and find gives null when no entry exists.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The extensions known while parsing messages: by containing message type and field number. An
 * empty lookup makes extension fields parse as unknown fields.
 */
public final class ExtensionLookup {
    public static final ExtensionLookup EMPTY = new ExtensionLookup();

    private final Map<String, Object> extensions = new HashMap<>();

    public final void add(Class containingType, int fieldNumber, Object extension) {
        // The key is the class name, "#" and the number, e.g. "pkg.Msg#7"; adding the same pair
        // again replaces the earlier extension.
        extensions.put(containingType.getName() + "#" + fieldNumber, extension);
    }

    public final Object find(Class containingType, int fieldNumber) {
        return extensions.get(containingType.getName() + "#" + fieldNumber);
    }
}
