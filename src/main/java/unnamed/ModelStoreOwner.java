package unnamed;

/** An owner (an activity or a screen) whose state handles live as long as it does. */
public interface ModelStoreOwner {
}
