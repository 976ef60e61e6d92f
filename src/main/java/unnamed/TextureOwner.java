/*
 * An immutable pair of an int kind and a view object. It defines no equals, so two instances are
 * equal only when they are the same object.
 */
package unnamed;

/**
 * Marks one installation of a preview TextureView: the frame clock, the surface listener and the
 * session compare owners by identity, so callbacks from a replaced view are ignored. kind names
 * what the holder was made for; textureView holds the view.
 */
public final class TextureOwner {
    public final int kind;
    public final Object textureView;

    public TextureOwner(int kind, Object textureView) {
        this.kind = kind;
        this.textureView = textureView;
    }
}
