/*
 * A single-method callback that receives one String and returns nothing.
 */
package unnamed;

/** Receives a text through a bound member reference (SampleReaderAdapter case 2). */
public interface TextReceiver {
    void receive(String text);
}
