package unnamed;

/** An open stream a StreamHandler hands out. */
public interface StreamSession {
}
