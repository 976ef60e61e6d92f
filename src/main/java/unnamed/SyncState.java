package unnamed;

/** An object whose state field is updated by compare-and-set (see MediaUtils2Kt.casUpdate). */
public class SyncState {
    public volatile Object state;
}
