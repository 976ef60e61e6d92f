// Stand-in for media3's FrameInfo (the format of the frames an input delivers).
package unnamed;

public final class InputFrameInfo {
    public final AudioSource format;
    public final long offsetToAddUs;

    public InputFrameInfo(AudioSource format, long offsetToAddUs) {
        this.format = format;
        this.offsetToAddUs = offsetToAddUs;
    }
}
