/*
 * Separates decoder setup failures by the same four causes the encoder kinds use.
 */
package unnamed;

/**
 * Why creating, configuring or starting a decoder failed: a codec error, a rejected argument, a call
 * in the wrong codec state, or an I/O failure while creating the codec.
 */
public enum CodecFailureKind {
    CODEC,
    ARGUMENT,
    STATE,
    CREATE_IO
}
