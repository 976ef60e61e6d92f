/*
 * A plain holder for one overlay entry of the project. Nothing here checks that a mask leaves text
 * and style null, or that color has the #RRGGBBAA form.
 */
package unnamed;

/**
 * A timed overlay of the project: its id and type ("mask" or text), when it shows (start
 * inclusive, end exclusive), where (relative to the frame), its colour (#RRGGBBAA), and for text
 * the text and style.
 */
public final class CueItem {
    public final String id;
    public final String type;
    public final TimeInterval time;
    public final RelativeRect bounds;
    public final String color;
    public final String text;
    public final TextStyle style;

    public CueItem(String id, String type, TimeInterval time, RelativeRect bounds, String color, String text,
                   TextStyle style) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.bounds = bounds;
        this.color = color;
        this.text = text;
        this.style = style;
    }
}
