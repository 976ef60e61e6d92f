/*
 * Value type with three flags, direct, copyVideo and copyAudio, compared one by one in equals,
 * with a hashCode and toString built from the same three.
 */
package unnamed;

public final class SharePlan {
    public final boolean direct;
    public final boolean copyVideo;
    public final boolean copyAudio;

    public SharePlan(boolean direct, boolean copyVideo, boolean copyAudio) {
        this.direct = direct;
        this.copyVideo = copyVideo;
        this.copyAudio = copyAudio;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SharePlan)) {
            return false;
        }
        SharePlan other = (SharePlan) o;
        if (direct != other.direct) {
            return false;
        }
        if (copyVideo != other.copyVideo) {
            return false;
        }
        return copyAudio == other.copyAudio;
    }

    @Override
    public final int hashCode() {
        // The hash starts from direct's hash times 31, folds copyVideo in through
        // HashUtils.combine with 31, and adds copyAudio's hash last.
        int hash = HashUtils.combine(Boolean.hashCode(direct) * 31, 31, copyVideo);
        return Boolean.hashCode(copyAudio) + hash;
    }

    @Override
    public final String toString() {
        return "SourceSharePlan(direct=" + direct + ", copyVideo=" + copyVideo + ", copyAudio=" + copyAudio + ")";
    }
}
