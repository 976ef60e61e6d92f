package unnamed;

/** A request in progress on a HandleOwner and its target. */
public class HandleRequest {
    public HandleTarget target;
}
