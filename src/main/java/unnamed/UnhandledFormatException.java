package unnamed;

/** Thrown when an input format is not handled. */

public final class UnhandledFormatException extends Exception {
  public final AudioFormat format;

  public UnhandledFormatException(String s, AudioFormat format) {
    // The message is the given text, one space, then the format's string form.
    super(s + ' ' + format);
    this.format = format;
  }

  public UnhandledFormatException(AudioFormat format) {
    // Uses the default message prefix.
    this("Unhandled input format:", format);
  }
}
