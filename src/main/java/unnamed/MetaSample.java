/*
 * Immutable record of one metadata atom as it was logged, pairing its position in the moov box and
 * in the file with its parsing stage.
 */
package unnamed;

/**
 * One logged MP4 metadata atom: the stage, its type as hex, size, offset in the moov box and in
 * the file, and up to three words read from it (null when not read).
 */
public final class MetaSample {
    public final String typeHex;
    public final long size;
    public final long moovOffset;
    public final long fileOffset;
    public final MetaAtomType stage;
    /**
     * Boxed so that null can mark a word that was not read, distinct from a read value of 0.
     */
    public final Long word0;
    public final Long word1;
    public final Long word2;

    public MetaSample(String typeHex, long size, long moovOffset, long fileOffset, MetaAtomType stage, Long word0,
                      Long word1, Long word2) {
        this.typeHex = typeHex;
        this.size = size;
        this.moovOffset = moovOffset;
        this.fileOffset = fileOffset;
        this.stage = stage;
        this.word0 = word0;
        this.word1 = word1;
        this.word2 = word2;
    }
}
