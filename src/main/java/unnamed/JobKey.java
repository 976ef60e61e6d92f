package unnamed;

/** Marker values; UNINITIALIZED stands for a lazy value not computed yet. */
public final class JobKey {
    public static final JobKey UNINITIALIZED = new JobKey("UNINITIALIZED");

    private final String name;

    private JobKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
