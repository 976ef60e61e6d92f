/*
 * Holds one captured video with its page and media URLs, title, duration, width and height, plus
 * an optional request context and caption, and turns it into an ordered map. toMap writes status
 * "captured" first, then the six required fields in declaration order. The two optional parts are
 * added only when they are non-null, so an absent value leaves no key at all rather than a null
 * entry. equals and hashCode cover all eight fields and treat the two optional ones null-safely.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PublicVideoSelection {
    public final String pageUrl;
    public final String mediaUrl;
    public final String title;
    public final double durationSeconds;
    public final int width;
    public final int height;
    public final RequestInfo requestContext;
    public final String sourceCaption;

    public PublicVideoSelection(String pageUrl, String mediaUrl, String title, double durationSeconds, int width, int height, RequestInfo requestContext, String sourceCaption) {
        this.pageUrl = pageUrl;
        this.mediaUrl = mediaUrl;
        this.title = title;
        this.durationSeconds = durationSeconds;
        this.width = width;
        this.height = height;
        this.requestContext = requestContext;
        this.sourceCaption = sourceCaption;
    }

    public final LinkedHashMap toMap() {
        // The LinkedHashMap keeps insertion order, so consumers see status first and the other
        // keys in this sequence.
        LinkedHashMap map = MapUtils.linkedMapOf(new KeyValue[]{new KeyValue("status", "captured"), new KeyValue("pageUrl", this.pageUrl), new KeyValue("mediaUrl", this.mediaUrl), new KeyValue("title", this.title), new KeyValue("durationSeconds", this.durationSeconds), new KeyValue("width", this.width), new KeyValue("height", this.height)});
        RequestInfo info = this.requestContext;
        if(info != null) {
            // The nested map pairs a constant profileId with the context's landing page URL and
            // user agent.
            Map requestMap = MapUtils.mapOf(new KeyValue[]{new KeyValue("profileId", "douyin_public_desktop_v1"), new KeyValue("landingPageUrl", info.landingPageUrl), new KeyValue("userAgent", info.userAgent)});
            map.put("requestContext", requestMap);
        }
        String sourceCaption = this.sourceCaption;
        if(sourceCaption != null) {
            map.put("sourceCaption", sourceCaption);
        }
        return map;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) return true;
        if(!(other instanceof PublicVideoSelection)) return false;
        PublicVideoSelection that = (PublicVideoSelection) other;
        // Durations are compared with Double.compare, so two NaN durations count as equal and 0.0
        // differs from -0.0, which matches Double.hashCode in hashCode.
        return this.pageUrl.equals(that.pageUrl) &&
                this.mediaUrl.equals(that.mediaUrl) &&
                this.title.equals(that.title) &&
                Double.compare(this.durationSeconds, that.durationSeconds) == 0 &&
                this.width == that.width &&
                this.height == that.height &&
                GainmapUtils.nullSafeEquals(this.requestContext, that.requestContext) &&
                GainmapUtils.nullSafeEquals(this.sourceCaption, that.sourceCaption);
    }

    @Override
    public final int hashCode() {
        // Folds the fields with the multiply-by-31 scheme in the same order as equals; a null
        // optional field contributes 0.
        int result = this.pageUrl.hashCode();
        result = result * 31 + this.mediaUrl.hashCode();
        result = result * 31 + this.title.hashCode();
        result = result * 31 + Double.hashCode(this.durationSeconds);
        result = result * 31 + this.width;
        result = result * 31 + this.height;
        result = result * 31 + (this.requestContext == null ? 0 : this.requestContext.hashCode());
        result = result * 31 + (this.sourceCaption == null ? 0 : this.sourceCaption.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // Only the first five pieces go through Patterns.concat; the rest use ordinary
        // concatenation, which prints a null optional field as null.
        return Patterns.concat("PublicVideoSelection(pageUrl=", this.pageUrl, ", mediaUrl=", this.mediaUrl, ", title=") +
                this.title + ", durationSeconds=" + this.durationSeconds + ", width=" + this.width + ", height=" + this.height +
                ", requestContext=" + this.requestContext + ", sourceCaption=" + this.sourceCaption + ")";
    }

}
