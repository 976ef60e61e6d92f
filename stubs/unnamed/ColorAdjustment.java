// Stand-in for a media3 RGB matrix effect the frame processor applies to bitmap input (identity here).
package unnamed;

public final class ColorAdjustment {
}
