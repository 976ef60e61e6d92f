package unnamed;

import java.util.Arrays;

/**
 * Collects elements (no nulls) for an immutable list; build gives the list of those added so far.
 * As a progress listener it adds each checkpoint it is given.
 */
public final class ListBuilder implements ProgressListener {
    public Object[] contents;
    public int size;

    public ListBuilder() {
        this(4);
    }

    public ListBuilder(int initialCapacity) {
        this.contents = new Object[Math.max(1, initialCapacity)];
    }

    public ListBuilder add(Object element) {
        if (element == null) {
            throw new NullPointerException("at index " + size);
        }
        if (size == contents.length) {
            contents = Arrays.copyOf(contents, contents.length * 2);
        }
        contents[size++] = element;
        return this;
    }

    public ListBuilder addAll(Iterable<?> elements) {
        for (Object element : elements) {
            add(element);
        }
        return this;
    }

    public ListBuilder addAll(Object... elements) {
        for (Object element : elements) {
            add(element);
        }
        return this;
    }

    @Override
    public void onProgress(Checkpoint checkpoint) {
        add(checkpoint);
    }

    public ColorTransfer build() {
        return size == 0 ? ColorTransfer.EMPTY : new ColorTransfer(Arrays.copyOf(contents, size), size);
    }
}
