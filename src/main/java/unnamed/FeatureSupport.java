/*
 * One-method interface; an implementer answers whether its feature is available.
 */
package unnamed;

/** A WebView feature that can be asked whether the installed WebView supports it. */
public interface FeatureSupport {
    boolean isSupported();
}
