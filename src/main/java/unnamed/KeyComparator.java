/*
 * Orders objects by comparing the keys an extractor produces, using a delegate ordering. Equality,
 * hash and string form all come from that same extractor and delegate pair.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class KeyComparator extends Ordering implements Serializable {
  public final Invocable keyExtractor;
  public final Ordering keyComparator;

  public KeyComparator(Invocable keyExtractor, Ordering comparator) {
    super(0);
    this.keyExtractor = keyExtractor;
    this.keyComparator = comparator;
  }

  @Override
  public final int compare(Object left, Object right) {
    // If the extractor maps strings to lengths and the delegate orders integers naturally, "ab"
    // sorts after "c" because 2 > 1.
    return keyComparator.compare(keyExtractor.apply(left), keyExtractor.apply(right));
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof KeyComparator) {
      KeyComparator that = (KeyComparator) object;
      return this.keyExtractor.equals(that.keyExtractor)
          && this.keyComparator.equals(that.keyComparator);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Hashes the same two fields that equals compares, which keeps the two consistent.
    return Arrays.hashCode(new Object[] {keyExtractor, keyComparator});
  }

  @Override
  public final String toString() {
    return keyComparator + ".onResultOf(" + keyExtractor + ")";
  }
}
