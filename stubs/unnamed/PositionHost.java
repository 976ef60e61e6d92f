// Stand-in for the media3 time mapping a time-shifting source is built with (how window time maps to period time), which no registry serves: no member is called through it.
package unnamed;

public interface PositionHost {
}
