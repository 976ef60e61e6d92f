/*
 * Runs when ImageDecoder has read an image's header, before pixels are decoded. It sets the target
 * color space and applies the shared decoder configuration. If the holder has a PostTaskAction, it
 * passes that action's token and the image's width and height to Flutter's native header callback.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import io.flutter.embedding.engine.FlutterJNI;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
  public final TypedHolder channel;

  public HeaderDecodedListener(TypedHolder holder) {
    this.channel = holder;
  }

  @Override
  public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
    TypedHolder holder = channel;
    ColorSpace.Named named = ColorSpace.Named.SRGB;
    decoder.setTargetColorSpace(ColorSpaceSupport.targetColorSpace());
    DecoderSupport.configure(decoder);
    // The holder is read at callback time; when empty, the decoder is still configured but no size
    // is reported.
    PostTaskAction config = (PostTaskAction) holder.value;
    if (config != null) {
      Size size = imageInfo.getSize();
      int width = size.getWidth();
      int height = size.getHeight();
      FlutterJNI.nativeImageHeaderCallback(config.token, width, height);
    }
  }
}
