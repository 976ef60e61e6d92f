/*
 * Pairs one child of a composition with the controller that drives it, and holds nothing else.
 */
package unnamed;

/** A child of a composition, with the controller that drives it. */
public final class ChildController {
    public final CompositionController controller;

    public ChildController(CompositionController controller) {
        this.controller = controller;
    }
}
