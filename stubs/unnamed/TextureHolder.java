// Stand-in for media3's PlayerId (the player identity of the engine, which no registry serves): guards the holder of the log session id.
package unnamed;

public final class TextureHolder {
    public final String name;
    public OnlinePlayerFragment owner;

    public TextureHolder(String name, OnlinePlayerFragment owner) {
        this.name = name;
        this.owner = owner;
    }
}
