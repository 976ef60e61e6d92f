/*
 * An immutable pair of a language code, normalized through AudioConstants.normalize, and a text
 * value. Equality and hashing use both fields, and toString renders them as "{ lang=..., '...' }"
 * through HashUtil.formatPair.
 */
package unnamed;

import java.util.Objects;

public final class LocalizedText {
    public final String language;
    public final String value;

    public LocalizedText(String language, String value) {
        this.language = AudioConstants.normalize(language);
        this.value = value;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || LocalizedText.class != obj.getClass()) {
            return false;
        }
        LocalizedText localizedText = (LocalizedText) obj;
        if (!Objects.equals(this.language, localizedText.language) || !Objects.equals(this.value, localizedText.value)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // value is dereferenced here, so it must not be null. language may be null and then adds
        // 0.
        int hashCode = this.value.hashCode() * 31;
        String str = this.language;
        return hashCode + (str != null ? str.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("{ lang=");
        sb.append(this.language);
        sb.append(", '");
        return HashUtil.formatPair(sb, this.value, "' }");
    }

    static {
        AudioConstants.fieldName(0);
        AudioConstants.fieldName(1);
    }
}
