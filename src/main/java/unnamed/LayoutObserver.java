package unnamed;

/** Told of each new window layout. */
public interface LayoutObserver {
    void onLayout(WindowLayout layout);
}
