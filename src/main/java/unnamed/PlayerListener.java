package unnamed;

/** Listens to a player; CallbackHolder keeps the one it was made for. */
public interface PlayerListener {
}
