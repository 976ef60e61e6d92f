/*
 * Carries only the integer kind of a splice component; no other data is stored.
 */
package unnamed;

/**
 * One component of a component-level splice event; kind tells which command it came from.
 */
public final class ComponentEntry {
    public final int kind;

    public ComponentEntry(int kind) {
        this.kind = kind;
    }
}
