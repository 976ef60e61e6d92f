// Stand-in for an AppCompat holder of a static int (obfuscated), read only to load its class.
package unnamed;

public final class xn1 {
    public static int a;
}
