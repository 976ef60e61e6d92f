/*
 * Shared auth helpers: the token format patterns, an unpadded base64url encoder whose 32-byte
 * output fits those patterns, and checks that turn a false condition into an AuthException thrown
 * through AuthException.raise.
 */
package unnamed;

import java.util.Set;

public abstract class AuthChecks {
  public static final Set PROVIDERS = SetUtils.setOf(new String[]{"google", "apple", "twitter", "facebook"});
  // Tokens are 32 bytes in unpadded base64url (43 characters).
  public static final kotlin.text.Regex TOKEN_PATTERN = new kotlin.text.Regex("[A-Za-z0-9_-]{43}");
  /**
   * The literal prefix followed by a token in TOKEN_PATTERN's format.
   */
  public static final kotlin.text.Regex ACCOUNT_OP_TOKEN_PATTERN =
      new kotlin.text.Regex("account-op-[A-Za-z0-9_-]{43}");

  /** Encodes bytes as base64url without padding. */
  public static final String encodeBase64Url(byte[] bytes) {
    final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    // Capacity is ceil(4n/3), the exact unpadded length: 32 bytes give (128 + 2) / 3 = 43.
    StringBuilder builder = new StringBuilder((bytes.length * 4 + 2) / 3);
    int buffer = 0;
    int bits = 0;
    for (byte value : bytes) {
      // Older bits shift out of the int. Only the low bits counted by bits are read, and bits
      // never exceeds 13.
      buffer = (buffer << 8) | (value & 0xFF);
      bits += 8;
      while (bits >= 6) {
        bits -= 6;
        builder.append(alphabet.charAt((buffer >>> bits) & 0x3F));
      }
    }
    if (bits > 0) {
      // Two or four leftover bits are zero-filled on the right into one last character; no '=' is
      // added.
      builder.append(alphabet.charAt((buffer << (6 - bits)) & 0x3F));
    }
    return builder.toString();
  }

  /**
   * Records the error only when success is false.
   */
  public static final void reportFailure(String message, String feature, boolean success) {
    // raise throws, so a call returns normally only when success is true.
    if (!success)
      AuthException.raise(message, feature);
  }

  public static void validateArgument(boolean success) {
    // The stage is always "validate", so every failed argument check reports auth_invalid_argument
    // at that stage.
    AuthChecks.reportFailure("auth_invalid_argument", "validate", success);
  }
}
