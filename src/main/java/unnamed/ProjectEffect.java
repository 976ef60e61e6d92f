/*
 * Immutable value describing one project effect, with equality over every field. equals and
 * hashCode both use all eight fields. Two effects with the same id but any other difference are
 * therefore distinct keys in sets and maps.
 */
package unnamed;

import java.util.Objects;

/**
 * One effect of a project: its id and type ("mosaic", "mask", ...), the project time range it
 * applies to, the region of the frame it covers, its color (#RRGGBBAA), its variant, extra
 * parameters and strength (amount; null when the type has none).
 */
public final class ProjectEffect {
    public final String id;
    public final String type;
    public final TimeInterval range;
    public final CropRect region;
    public final String color;
    public final String variant;
    public final EffectParams params;
    public final Double amount;

    public ProjectEffect(String id, String type, TimeInterval range, CropRect region, String color, String variant, EffectParams params, Double amount) {
        this.id = id;
        this.type = type;
        this.range = range;
        this.region = region;
        this.color = color;
        this.variant = variant;
        this.params = params;
        this.amount = amount;
    }

    /**
     * Fields compare with Objects.equals, so two null fields match. amount uses Double.equals,
     * where NaN equals NaN but 0.0 and -0.0 differ.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProjectEffect)) {
            return false;
        }
        ProjectEffect that = (ProjectEffect) other;
        return Objects.equals(this.id, that.id) && Objects.equals(this.type, that.type) && Objects.equals(this.range, that.range)
                && Objects.equals(this.region, that.region) && Objects.equals(this.color, that.color) && Objects.equals(this.variant, that.variant)
                && Objects.equals(this.params, that.params) && Objects.equals(this.amount, that.amount);
    }

    /**
     * Must cover the same fields as equals. For example, two effects differing only in amount, 1.0
     * against 2.0, are unequal and normally hash differently.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(this.id, this.type, this.range, this.region, this.color, this.variant, this.params, this.amount);
    }
}
