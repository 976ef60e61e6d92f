package unnamed;

/** Runs of equally long samples along a timeline. */
public interface SampleRun {
    /** The position where the run holding position ends; C.TIME_UNSET (-9223372036854775807) when none follows. */
    long next(long position);

    /** The length of one sample in the run holding position. */
    double duration(long position);
}
