/*
 * Reports window, period and content position in milliseconds.
 */
package unnamed;

public interface Positionable {
    int getWindowIndex();

    int getPeriodIndex();

    int getContentPositionMs();
}
