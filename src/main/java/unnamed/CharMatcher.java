/*
 * Adapts a char predicate to Mapper by unboxing each argument as a Character.
 */
package unnamed;

public abstract class CharMatcher implements Mapper {
  @Override
  public final boolean apply(Object ch) {
    return matchesChar((Character) ch);
  }

  public abstract boolean matchesChar(char c);

}
