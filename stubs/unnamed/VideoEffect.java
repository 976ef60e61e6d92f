// Stand-in for media3's Effect: the marker type of every video effect a composition or clip carries (media3 effect library, which no registry serves).
package unnamed;

public interface VideoEffect {
}
