/*
 * An enum of three constants whose declaration order fixes their ordinal values at 0, 1 and 2.
 */
package unnamed;

/** Which theme the app context uses: the system's (DEFAULT), or always light or dark. */
public enum ThemeOption {
    DEFAULT,
    LIGHT,
    DARK
}
