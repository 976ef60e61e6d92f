/*
 * Names three decoder setup stages, each carrying a snake_case label string.
 */
package unnamed;

public enum DecoderStage {
    CREATE("decoder_create"), CONFIGURE("decoder_configure"), START("decoder_start");

    public final String label;

    DecoderStage(String str) {
        this.label = str;
    }
}
