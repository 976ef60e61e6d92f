/*
 * An immutable crop rectangle whose constructor refuses empty or inverted edges.
 */
package unnamed;

/**
 * A crop of the frame in normalized device coordinates (-1..1): left, right, bottom and top edges.
 */
public final class NdcQuad {
    public final float left;
    public final float right;
    public final float bottom;
    public final float top;

    public NdcQuad(float left, float right, float bottom, float top) {
        // The negated > tests also refuse NaN edges, since any comparison with NaN is false; equal
        // edges such as left 0.5 and right 0.5 fail too, so a quad always has positive width and
        // height.
        if (!(right > left) || !(top > bottom)) {
            throw new IllegalArgumentException("right must exceed left and top must exceed bottom");
        }
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }
}
