/*
 * A value object describing a sample's encryption, compared by content. equals and hashCode both
 * use the mode, the block counts and the bytes of the key. Two instances with equal key contents
 * are therefore equal even when the arrays are different objects.
 */
package unnamed;

import java.util.Arrays;

/**
 * How a sample is encrypted: the mode (0 unencrypted, 1 AES-CTR, 2 AES-CBC), the key id, and for
 * pattern encryption the encrypted and clear block counts.
 */
public final class CryptoData {
    public final int cryptoMode;
    public final byte[] encryptionKey;
    public final int encryptedBlocks;
    public final int clearBlocks;

    public CryptoData(int cryptoMode, byte[] encryptionKey, int encryptedBlocks, int clearBlocks) {
        this.cryptoMode = cryptoMode;
        // The array is stored as passed, so later changes to it change this object's equality and
        // hash.
        this.encryptionKey = encryptionKey;
        this.encryptedBlocks = encryptedBlocks;
        this.clearBlocks = clearBlocks;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CryptoData other = (CryptoData) obj;
        return cryptoMode == other.cryptoMode && encryptedBlocks == other.encryptedBlocks
            && clearBlocks == other.clearBlocks && Arrays.equals(encryptionKey, other.encryptionKey);
    }

    @Override
    public int hashCode() {
        int result = cryptoMode;
        result = 31 * result + Arrays.hashCode(encryptionKey);
        result = 31 * result + encryptedBlocks;
        result = 31 * result + clearBlocks;
        return result;
    }
}
