// Stand-in for io.flutter.view.TextureRegistry.ImageTextureEntry (as the code names it): a texture fed with Images.
package io.flutter.view;

import android.media.Image;

public interface TextureRegistry$ImageTextureEntry {
    long id();

    void pushImage(Image image);
}
