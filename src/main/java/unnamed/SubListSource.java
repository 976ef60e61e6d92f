package unnamed;

import java.util.List;

/** The backing list a SubListBase reads through. */
public interface SubListSource<E> extends List<E> {
}
