/*
 * A single-method test that reports whether a given object is accepted.
 */
package unnamed;

/**
 * A predicate on objects: apply answers whether the object is accepted.
 */
public interface Mapper {
    boolean apply(Object obj);
}
