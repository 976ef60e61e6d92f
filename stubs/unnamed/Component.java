// Stand-in for a media3 player component type a builder supplier returns (made from a class with a public no-argument constructor, or given).
package unnamed;

public interface Component {
}
