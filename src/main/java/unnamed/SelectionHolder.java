package unnamed;

/** Holds the current selection, or null when nothing is selected. */
public class SelectionHolder {
    public SelectionEntry current;
}
