/*
 * Verification body run as a Function2 for one document operation. It streams the saved document
 * through a DigestTarget via verifyDocument. It then compares the counted bytes and the lowercase
 * hex SHA-256 with the binding recorded at preparation. A mismatch throws CopyException
 * asset_content_mismatch, and every throwable, including that one, escapes unwrapped.
 */
package unnamed;

import android.net.Uri;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The body of a saved-document verification (an exclusive document operation): reads the saved
 * document back through its URI and requires exactly the bytes of the share preparation it was
 * saved from, by size and SHA-256.
 */
public final class ReleaseLatchStep implements Function2 {
    public final PublicWebMediaController sessions;
    public final int kind;
    public final SourceDocumentShareSaved saved;

    public ReleaseLatchStep(PublicWebMediaController sessions, int kind, SourceDocumentShareSaved saved) {
        this.sessions = sessions;
        this.kind = kind;
        this.saved = saved;
    }

    @Override
    public final Object invoke(Object operation, Object check) {
        try {
            DigestTarget target = new DigestTarget();
            // verifyDocument receives the target along with the operation and check; the target's
            // count and digest are read only after it returns.
            sessions.verifyDocument(Uri.parse(saved.uri), target, (DocumentOperation) operation, (Function0) check);
            DocumentShareBinding binding = saved.binding;
            // A size mismatch short-circuits before sha256 is called. The hex comparison is
            // case-sensitive, so binding.sha256 must be lowercase to match.
            if (target.byteCount != binding.byteCount || !target.sha256().equals(binding.sha256)) {
                throw new CopyException("asset_content_mismatch", "Saved document differs from its preparation",
                        "document_verify", true, saved.operationId, false, 224);
            }
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            // rethrow throws the throwable itself, so checked exceptions pass through invoke,
            // which cannot declare them, without being wrapped.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Counts and hashes the bytes read back. */
    public static final class DigestTarget implements VerificationTarget {
        public final MessageDigest digest;
        public long byteCount;

        public DigestTarget() {
            try {
                this.digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                // Every Java platform must provide SHA-256, so reaching this path means the
                // runtime itself is broken.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void update(byte[] buffer, int offset, int count) {
            digest.update(buffer, offset, count);
            // Counts are summed across calls, giving the total number of bytes read back.
            byteCount += count;
        }

        public String sha256() {
            StringBuilder hex = new StringBuilder(64);
            // digest() resets the MessageDigest, so a second call would hash nothing; call sha256
            // only once per target.
            for (byte b : digest.digest()) {
                // The masks handle signed bytes. Byte 0xAF is -81: (-81 >> 4) & 15 = 10 gives 'a'
                // and -81 & 15 = 15 gives 'f', so each byte becomes two lowercase digits.
                hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return hex.toString();
        }
    }
}
