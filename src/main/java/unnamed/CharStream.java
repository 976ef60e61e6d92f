package unnamed;

/**
 * A holder of one collaborator under the name its users read: as a splitter strategy, i is the
 * separator matcher; otherwise delegate, callback or holder is the object it stands for.
 */
public final class CharStream {
    public final Object i;
    public Object delegate;
    public Object callback;
    public Object holder;

    public CharStream(Object i) {
        this.i = i;
        this.delegate = i;
        this.callback = i;
        this.holder = i;
    }
}
