/*
 * A RuntimeException whose optional Parcel form appends the parcel's current data position and
 * size to the message.
 */
package unnamed;

import android.os.Parcel;

/** A {@code RuntimeException} whose message can carry a parcel's read position and size. */
public final class ParcelableException extends RuntimeException {

  private static String buildMessage(String message, Parcel in) {
    int dataPosition = in.dataPosition();
    int dataSize = in.dataSize();
    // The capacity adds 13 for " Parcel: pos=" and 6 for " size=" to the lengths of the message
    // and the two numbers, so the builder never grows.
    return new StringBuilder(message.length() + 13 + String.valueOf(dataPosition).length() + 6 + String.valueOf(dataSize).length()).append(message).append(" Parcel: pos=").append(dataPosition).append(" size=").append(dataSize).toString();
  }

  public ParcelableException(String message, Parcel in) {
    super(buildMessage(message, in));
  }

  public ParcelableException() {}

  public ParcelableException(String message) {
    super(message);
  }

  public ParcelableException(String message, Throwable cause) {
    super(message, cause);
  }

  public ParcelableException(Throwable cause) {
    super(cause);
  }
}
