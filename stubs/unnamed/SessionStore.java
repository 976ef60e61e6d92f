// Stand-in for media3's LoadControl interface (the player builder's load-control supplier type).
package unnamed;

public interface SessionStore {
}
