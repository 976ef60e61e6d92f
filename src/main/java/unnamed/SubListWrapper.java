/*
 * Concrete SubListBase over a given SubListSource, adding only a constructor.
 */
package unnamed;

public final class SubListWrapper<E> extends SubListBase<E> {
    public SubListWrapper(SubListSource<E> backingList) {
      super(backingList);
    }
}
