package unnamed;

/** An encoder that writes its value as one plain value (string, number, boolean) or as fields. */
public interface ValueEncoder extends Encoder {
}
