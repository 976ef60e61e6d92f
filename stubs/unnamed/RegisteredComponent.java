// Stand-in for a component class a supplier hands out by its Class object (a library component registrar).
package unnamed;

public final class RegisteredComponent {
}
