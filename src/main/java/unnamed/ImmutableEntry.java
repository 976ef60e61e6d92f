/*
 * A map entry whose key and value are fixed at construction; setValue always throws.
 */
package unnamed;

import java.io.Serializable;

public final class ImmutableEntry extends BaseMapEntry implements Serializable
{
   public final Object key;
   public final Object value;

   public ImmutableEntry(Object key, Object value) {
      // BaseMapEntry's constructor takes an int, and this entry always passes 0.
      super(0);
      this.key = key;
      this.value = value;
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   /**
    * The entry is read-only, and its value can never be replaced through it.
    */
   @Override
   public final Object setValue(Object value) {
      throw new UnsupportedOperationException();
   }
}
