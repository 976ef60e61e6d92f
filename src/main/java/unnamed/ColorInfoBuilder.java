/*
 * Collects the fields that build passes to ColorInfo, with data placed before stride in the
 * arguments.
 */
package unnamed;

/** Builder for {@link ColorInfo} instances. */
public final class ColorInfoBuilder {
  public int type;

  public int width;

  public int height;

  public int stride;

  public byte[] data;

  public int offset;

  public ColorInfo build() {
    return new ColorInfo(type, width, height, data, stride, offset);
  }
}
