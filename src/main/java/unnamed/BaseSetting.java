/*
 * Abstract read of a display setting tied to an owner; subclasses answer isDisplayInverted, and
 * owner and kind are fixed at construction.
 */
package unnamed;

/** A display setting read for an owner view; kind tells which setting (2 display inversion). */
public abstract class BaseSetting {
    public final Object owner;
    public final int kind;

    public BaseSetting(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** Whether the display colors are inverted. */
    public abstract boolean isDisplayInverted();
}
