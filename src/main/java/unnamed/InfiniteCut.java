/*
 * Cut whose kind selects its behaviour: kind 0 is ABOVE_ALL (+∞), kind 1 is BELOW_ALL (−∞), and
 * any other kind defers to Cut using its endpoint. The two sentinels compare by identity and sit
 * above or below every other cut. Their empty endpoint is never handed out, because endpoint()
 * throws for both.
 */
package unnamed;

public final class InfiniteCut extends Cut {

    public final int kind;
    public static final InfiniteCut BELOW_ALL = new InfiniteCut("", 1);
    public static final InfiniteCut ABOVE_ALL = new InfiniteCut("", 0);

    public InfiniteCut(Comparable endpoint, int kind) {
        super(endpoint);
        this.kind = kind;
    }

    @Override
    public int compareCuts(Cut cut) {
        // A sentinel equals only itself; ABOVE_ALL is greater than and BELOW_ALL less than any
        // other cut. compareTo repeats the same rule.
        switch (kind) {
            case 0:
                return cut == this ? 0 : 1;
            case 1:
                return cut == this ? 0 : -1;
            default:
                return super.compareCuts(cut);
        }
    }

    @Override
    public final void describeAsLowerBound(StringBuilder sb) {
        // +∞ cannot begin a range, so kind 0 asserts. A finite cut writes a closed lower bound,
        // e.g. endpoint 5 gives "[5".
        switch (kind) {
            case 0:
                throw new AssertionError();
            case 1:
                sb.append("(-∞");
                return;
            default:
                sb.append('[');
                sb.append(endpoint);
        }
    }

    @Override
    public final void describeAsUpperBound(StringBuilder sb) {
        // −∞ cannot end a range, so kind 1 asserts. A finite cut writes an open upper bound, e.g.
        // "5)".
        switch (kind) {
            case 0:
                sb.append("+∞)");
                return;
            case 1:
                throw new AssertionError();
            default:
                sb.append(endpoint);
                sb.append(')');
        }
    }

    @Override
    public int compareTo(Object object) {
        switch (kind) {
            case 0:
                return (Cut) object == this ? 0 : 1;
            case 1:
                return (Cut) object == this ? 0 : -1;
            default:
                return super.compareTo(object);
        }
    }

    @Override
    public Comparable endpoint() {
        switch (kind) {
            case 0:
                throw new IllegalStateException("range unbounded on this side");
            case 1:
                throw new IllegalStateException("range unbounded on this side");
            default:
                return super.endpoint();
        }
    }

    @Override
    public final boolean isLessThan(Comparable value) {
        // BELOW_ALL is below every value and ABOVE_ALL is below none. A finite cut is below any
        // value at or above its endpoint: with endpoint 5, value 5 gives true and value 4 gives
        // false.
        switch (kind) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                int i = Bounds.LIMIT;
                return endpoint.compareTo(value) <= 0;
        }
    }

    @Override
    public final int hashCode() {
        // Sentinels hash by identity, in line with their identity-only comparison.
        switch (kind) {
            case 0:
                return System.identityHashCode(this);
            case 1:
                return System.identityHashCode(this);
            default:
                return endpoint.hashCode();
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "+∞";
            case 1:
                return "-∞";
            default:
                return "\\" + endpoint + "/";
        }
    }
}
