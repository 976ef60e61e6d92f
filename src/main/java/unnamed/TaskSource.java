package unnamed;

/** A job that hands out the tasks a receiver schedules; passed only to pick a constructor. */
public interface TaskSource {
}
