/*
 * Stores one object in four fields; separatorMatcher never changes, while delegate, callback and
 * holder can be reassigned and then differ from it.
 */
package unnamed;

/**
 * A holder of one collaborator under the name its users read: separatorMatcher as a splitter
 * strategy; otherwise delegate, callback or holder is the object it stands for.
 */
public final class CharStream {
    public final Object separatorMatcher;
    public Object delegate;
    public Object callback;
    public Object holder;

    public CharStream(Object collaborator) {
        this.separatorMatcher = collaborator;
        this.delegate = collaborator;
        this.callback = collaborator;
        this.holder = collaborator;
    }
}
