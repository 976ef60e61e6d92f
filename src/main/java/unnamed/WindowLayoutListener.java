/*
 * A single callback through which each converted window layout is handed on.
 */
package unnamed;

/** Receives each converted window layout (a WindowLayout). */
public interface WindowLayoutListener {
    void accept(Object windowLayout);
}
