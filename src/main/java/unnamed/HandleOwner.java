package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Owns named handles and at most one active request; SampleReaderAdapter case 1 (usesHandle)
 * asks whether a handle name is among them.
 */
public class HandleOwner {
    /** Owned handles (Handle values). */
    public final Map handles = new LinkedHashMap();
    public HandleRequest activeRequest;
}
