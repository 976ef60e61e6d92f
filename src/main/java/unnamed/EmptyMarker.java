/*
 * Has no equals, so instances are compared by identity. toString prints EMPTY.
 */
package unnamed;

/** A marker object that stands for "no value yet", told apart from null by identity. */
public final class EmptyMarker {
    @Override
    public String toString() {
        return "EMPTY";
    }
}
