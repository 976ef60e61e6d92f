package unnamed;

/** What a handle request addresses: the handle, once known. */
public class HandleTarget {
    public Handle handle;
}
