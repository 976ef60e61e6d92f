package unnamed;

public interface TaskProvider {

    /**
     * One shared factory, created once when the interface is initialized.
     */
    public static final TaskFactory DEFAULT_FACTORY = new TaskFactory(0);

    void start();

    TrackOutput obtainTask(int i, int i2);

    void attach(RandomAccessSource randomAccessSource);
}
