package unnamed;

/**
 * Only forwards its message, cause or both to AppException.
 */
public final class ShareException2 extends DecoderException {
   public ShareException2(String message) {
      super(message);
   }

   public ShareException2(String message, Throwable cause) {
      super(message, cause);
   }

   public ShareException2(Throwable cause) {
      super(cause);
   }
}
