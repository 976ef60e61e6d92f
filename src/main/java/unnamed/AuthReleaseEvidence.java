/*
 * Holds one release evidence record in final fields: an id, the verified, signed, expired and
 * released flags, an optional digest, an entry list and a count. equals and hashCode use every
 * field, while toString shows none of them.
 */
package unnamed;

import java.util.List;

public final class AuthReleaseEvidence {
    public final boolean expired;
    public final List entries;
    public final boolean verified;
    public final boolean signed;
    public final boolean released;
    public final int count;
    public final String digest;
    public final String evidenceId;

    /**
     * evidenceId and entries must not be null, since equals and hashCode call methods on them;
     * digest may be null.
     */
    public AuthReleaseEvidence(String evidenceId, boolean verified, boolean signed, String digest, List entries, int count, boolean expired, boolean released) {
        this.evidenceId = evidenceId;
        this.verified = verified;
        this.signed = signed;
        this.digest = digest;
        this.entries = entries;
        this.count = count;
        this.expired = expired;
        this.released = released;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AuthReleaseEvidence)) {
            return false;
        }
        AuthReleaseEvidence authReleaseEvidence = (AuthReleaseEvidence) object;
        // digest is the only field compared through a null-safe helper; entries uses the list's
        // own equals, so both order and contents count.
        return this.evidenceId.equals(authReleaseEvidence.evidenceId) && this.verified == authReleaseEvidence.verified && this.signed == authReleaseEvidence.signed && GainmapUtils.nullSafeEquals(this.digest, authReleaseEvidence.digest) && this.entries.equals(authReleaseEvidence.entries) && this.count == authReleaseEvidence.count && this.expired == authReleaseEvidence.expired && this.released == authReleaseEvidence.released;
    }

    @Override
    public final int hashCode() {
        int hash = HashUtils.mixBoolean(HashUtils.mixBoolean(this.evidenceId.hashCode() * 31, 31, this.verified), 31, this.signed);
        String str = this.digest;
        // A null digest adds 0 before the multiply by 31.
        int withDigest = (hash + (str == null ? 0 : str.hashCode())) * 31;
        int withEntries = (this.entries.hashCode() + withDigest) * 31;
        int withFlags = HashUtils.mixBoolean(HashUtils.mixInt(this.count, withEntries, 31), 31, this.expired);
        // released is added last, with no further multiply by 31.
        return Boolean.hashCode(this.released) + withFlags;
    }

    @Override
    public final String toString() {
        // The fixed text keeps ids, digests and entries out of logs and error messages.
        return "AuthReleaseEvidence(redacted)";
    }
}
