package unnamed;

/** A frame of the suspending lambda kept across its suspension points. */
public interface ResumableLambdaFrame {
}
