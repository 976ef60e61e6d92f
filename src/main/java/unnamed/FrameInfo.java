package unnamed;

/** What is known of a rendered frame. */
public interface FrameInfo {
}
