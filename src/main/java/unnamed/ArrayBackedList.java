/*
 * Lets the indexed iterator base walk a plain array: the base receives the array length and 0, and
 * getElement returns the slot at the requested index.
 */
package unnamed;

public final class ArrayBackedList extends AbstractIndexedListIterator {
   public static final ArrayBackedList EMPTY = new ArrayBackedList(new Object[0]);
   public final Object[] elements;

   public ArrayBackedList(Object[] elements) {
      super(elements.length, 0);
      this.elements = elements;
   }

   @Override
   public final Object getElement(int index) {
      return this.elements[index];
   }
}
