/*
 * Key made of a label and a byte array whose equality and hash depend on the array contents plus
 * the inherited name, so keys holding separate but equal arrays match.
 */
package unnamed;

import java.util.Arrays;

public final class ByteKey extends NamedKey 
{
   public final byte[] data;

   public ByteKey(final String label, final byte[] data) 
   {
      super(label);
      this.data = data;
   }

   @Override
   public boolean equals(Object obj) {
      if (this != obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        ByteKey key = (ByteKey) obj;
        // Compares the array contents, not the references, together with the inherited name field.
        return this.name.equals(key.name) && Arrays.equals(this.data, key.data);
      }
      return true;

   }

   @Override
   public int hashCode() {
      // Mixes the name in with HashCodes.combine, then adds the array's content hash; a null data
      // array hashes to 0 and equals another null array.
      int hash = HashCodes.combine(527, name, 31);
      hash += Arrays.hashCode(data);
      return hash;
   }
}
