/*
 * Describes an output surface by its size, orientation and mirroring, and compares by value over
 * all five fields.
 */
package unnamed;

import android.view.Surface;

public final class SurfaceConfig {
    public final Surface surface;
    public final int width;
    public final int height;
    public final int orientationDegrees;
    public final boolean mirrored;

    /**
     * Any orientation other than 0, 90, 180 or 270 fails the argument check before any field is
     * set.
     */
    public SurfaceConfig(Surface surface, int width, int height, int orientationDegrees, boolean mirrored) {
        MediaExportSupport.checkArgumentObject("orientationDegrees must be 0, 90, 180, or 270", orientationDegrees == 0 || orientationDegrees == 90 || orientationDegrees == 180 || orientationDegrees == 270);
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.orientationDegrees = orientationDegrees;
        this.mirrored = mirrored;
    }

    /**
     * surface must be non-null, since equals and hashCode call its methods directly.
     */
    @Override // java.lang.Object
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof SurfaceConfig) {
                SurfaceConfig info = (SurfaceConfig) object;
                if (this.width == info.width && this.height == info.height && this.orientationDegrees == info.orientationDegrees && this.mirrored == info.mirrored && this.surface.equals(info.surface)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Uses the usual 31-multiplier hash over the same fields that equals compares, so equal
        // configs hash equally.
        return ((((((this.surface.hashCode() * 31) + this.width) * 31) + this.height) * 31) + this.orientationDegrees) * 31 + (this.mirrored ? 1 : 0);
    }
}
