package unnamed;

public interface StreamHandler {
    boolean accept(int playerId, AudioSource uid);

    void onStatus(int status);

    /**
     * Opening may throw StreamException, the same type onFailure takes.
     */
    StreamSession open(AudioSource uid) throws StreamException;

    void onFailure(StreamException reason);

    void setWindow(long millis);
}
