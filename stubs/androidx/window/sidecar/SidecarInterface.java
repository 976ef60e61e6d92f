// Stand-in for androidx.window.sidecar.SidecarInterface, the older vendor window-layout interface.
package androidx.window.sidecar;

/**
 * Declares no methods, unlike the library interface.
 */
public interface SidecarInterface {
}
