/*
 * A builder that rejects null elements and builds a FixedSet. Zero elements give the shared empty
 * instance, one gives a single-element WrappedSet, and more give an array-backed set.
 */
package unnamed;

import java.util.Collection;
import java.util.Objects;

public final class ImmutableListBuilder extends GrowableObjectArray {
  public ImmutableListBuilder(int initialCapacity) {
    super(initialCapacity);
  }

  @Override
  public final GrowableObjectArray add(Object element) {
      addNonNull2(element);
      return this;
  }

  public final void addNonNull2(Object element) {
    Objects.requireNonNull(element);
    addNonNull(element);
  }

  public final void addAllNonNull(Collection elements) {
    Objects.requireNonNull(elements);
    addAll(elements);
  }

  public final FixedSet build() {
    FixedSet result;
    int size = this.size;
    if (size == 0) {
      return EmptyImmutableList.EMPTY;
    } else {
      Object[] objects = this.contents;
      if (size == 1) {
        Object element = objects[0];
        Objects.requireNonNull(element);
        WrappedSet list = new WrappedSet(element);
        return list;
      } else {
        result = FixedSet.ofArray(size, objects);
        // After handing the contents array to ofArray, size is synced to the built set and
        // forceCopy is set.
        this.size = result.size();
        this.forceCopy = true;
      }
    }
    return result;
  }
}
