/*
 * One function object with three behaviours picked by mode: mode 0 configures a MediaCodec as a
 * decoder, mode 1 as an encoder, and any other mode describes one key of the MediaFormat as a
 * string. The codec modes first log the codec name, using "unavailable" when getName throws, then
 * return Unit.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import kotlin.jvm.functions.Function1;

public final class MediaCodecConfigurer implements Function1 {
    public final int mode;
    public final MediaFormat format;

    public MediaCodecConfigurer(MediaFormat format, CodecLogger logger) {
        // This constructor always selects the format-description branch.
        this.mode = 2;
        this.format = format;
    }

    @Override
    public Object invoke(Object object) {
        int mode = this.mode;
        kotlin.Unit location = kotlin.Unit.INSTANCE;
        Object value = "unavailable";
        Object name;
        switch (mode) {
            default:
                // The argument is a format key. A getInteger failure, such as a value of another
                // type, is caught and reported as null. An absent key gives "key-present=false
                // key=null"; a key set to 1280 gives "key-present=true key=1280".
                String type = (String) object;
                boolean present = format.containsKey(type);
                Integer value1 = null;
                if (present) {
                    Object result;
                    try {
                        result = Integer.valueOf(this.format.getInteger(type));
                    } catch (Throwable throwable) {
                        result = new ErrorHolder(throwable);
                    }
                    if (!(result instanceof ErrorHolder))
                        value1 = (Integer) result;
                }
                return type + "-present=" + present + " " + type + "=" + value1;
            case 1:
                MediaCodec codec = (MediaCodec) object;
                try {
                    name = codec.getName();
                } catch (Throwable throwable) {
                    name = new ErrorHolder(throwable);
                }
                if (!(name instanceof ErrorHolder))
                    value = name;
                CodecLogger.logEncoder((String) value, "encoder_configure", "attempt");
                // Uses the encode flag with no surface or crypto. An exception from configure
                // reaches the caller after the attempt has been logged.
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                return location;
            case 0:
                MediaCodec codec1 = (MediaCodec) object;
                try {
                    name = codec1.getName();
                } catch (Throwable throwable) {
                    name = new ErrorHolder(throwable);
                }
                if (!(name instanceof ErrorHolder))
                    value = name;
                CodecLogger.logDecoder((String) value, "decoder_configure", "attempt");
                // Flag 0 configures the codec for decoding.
                codec1.configure(format, null, null, 0);
                return location;
        }
    }

    public MediaCodecConfigurer(MediaFormat format, int mode) {
        this.mode = mode;
        this.format = format;
    }
}
