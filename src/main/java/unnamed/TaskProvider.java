/*
 * A contract for starting, handing out a track output for two ints and attaching a random-access
 * source.
 */
package unnamed;

public interface TaskProvider {

    /**
     * Ignores start and attach, and returns a new NoopTrackOutput for each request.
     */
    public static final TaskProvider DEFAULT_FACTORY = new TaskProvider() {
        public void start() {}
        public TrackOutput obtainTask(int i, int i2) { return new NoopTrackOutput(); }
        public void attach(RandomAccessSource randomAccessSource) {}
    };

    void start();

    TrackOutput obtainTask(int i, int i2);

    void attach(RandomAccessSource randomAccessSource);
}
