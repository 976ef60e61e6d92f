/*
 * An exception for bitmap decoding failures, whose constructors pass the message, the cause or
 * both straight on to the DecoderException constructors.
 */
package unnamed;

/**
 * Only forwards its message, cause or both to AppException.
 */
public final class BitmapDecoderException extends DecoderException {
   public BitmapDecoderException(String message) {
      super(message);
   }

   public BitmapDecoderException(String message, Throwable cause) {
      super(message, cause);
   }

   public BitmapDecoderException(Throwable cause) {
      super(cause);
   }
}
