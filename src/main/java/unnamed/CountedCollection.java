/*
 * Adds to Collection a set view in which repeated elements appear only once.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

/** A collection that may hold an element several times and can tell its distinct elements. */
public interface CountedCollection<E> extends Collection<E> {
    Set<E> distinctElements();
}
