package unnamed;

/** A parsed header value that reports one flag. */
public interface FrameLike {
}
