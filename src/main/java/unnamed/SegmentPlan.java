/*
 * Immutable list holder with two constructors. segments and productDetails always refer to the
 * same list, and second is null unless the two-list form is used.
 */
package unnamed;

import java.util.List;

/**
 * An ordered, read-only list of segments; under the same name, a purchase plan of product details
 * and its second list.
 */
public final class SegmentPlan {
    public final List segments;
    public final List productDetails;
    public final List second;

    public SegmentPlan(List segments) {
        this.segments = segments;
        this.productDetails = segments;
        this.second = null;
    }

    public SegmentPlan(List productDetails, List second) {
        this.segments = productDetails;
        this.productDetails = productDetails;
        this.second = second;
    }
}
