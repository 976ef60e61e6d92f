package unnamed;

import java.util.LinkedHashMap;

/** The operations of a host by id; reads and writes of their records hold the registry's lock. */
public final class OperationRegistry {
    public final LinkedHashMap operations = new LinkedHashMap();
}
