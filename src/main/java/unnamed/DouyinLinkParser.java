/*
 * Checks Douyin URLs against a single video and builds a PublicVideoSelection for its media URL.
 * The constructor parses the origin URL and keeps its video id, which may be null; tryBindVideo
 * can fill that id later from a matching URL, and buildShareRecord needs it to be set. isSameVideo
 * compares video ids when the candidate has one and otherwise compares paths on the short-link
 * host. buildShareRecord runs a chain of checks on its inputs and returns null at the first
 * failure, pins the first accepted media URL in boundTarget, and gets a title from deriveTitle.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks Douyin page and share URLs against one video and builds the selection record for its media URL.
 */
public final class DouyinLinkParser {
    public static final Set<String> allowedHosts = SetUtils.setOf(new String[]{"www.douyin.com", "v.douyin.com", "www.iesdouyin.com"});
    /**
     * A video id is 8 to 32 digits, and one trailing slash is allowed.
     */
    public static final TextRegex videoPathPattern = new TextRegex("^/video/([0-9]{8,32})/?$");
    public static final TextRegex sharePathPattern = new TextRegex("^/share/video/([0-9]{8,32})/?$");
    public static final TextRegex userPathPattern = new TextRegex("^/[A-Za-z0-9_-]+/?$");
    /**
     * buildShareRecord rejects any user agent this pattern does not match, so only the X11 Linux
     * x86_64 Chrome form with dotted numeric versions gets through.
     */
    public static final TextRegex userAgentPattern = new TextRegex("Mozilla/5\\.0 \\(X11; Linux x86_64\\) AppleWebKit/[0-9]+(?:\\.[0-9]+)+ \\(KHTML, like Gecko\\) Chrome/[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+ Safari/[0-9]+(?:\\.[0-9]+)+");
    public final ParsedUrl originUrl;
    /**
     * Volatile, so an id written by tryBindVideo on one thread is seen by reads on other threads.
     */
    public volatile String videoId;
    /**
     * Starts null and holds the first media URL that passes every check in buildShareRecord; after
     * that, only that exact URL is accepted.
     */
    public String boundTarget;

    /**
     * Throws when the input does not parse as a Douyin URL.
     */
    public DouyinLinkParser(String input) throws InvalidArgumentException {
        ParsedUrl parsed = UrlResolver.parseDouyinUrl(input);
        if (parsed == null) {
            throw new InvalidArgumentException("invalid_arguments");
        }
        this.originUrl = parsed;
        // Can be null, for example for a URL whose path carries no video id; tryBindVideo fills it
        // in later.
        this.videoId = parsed.videoId;
    }

    public final boolean isSameVideo(String input) {
        ParsedUrl candidate = UrlResolver.parseDouyinUrl(input);
        if (candidate == null) return false;
        // When the candidate carries an id, ids decide the result; while this parser has no id
        // yet, any id matches.
        if (candidate.videoId != null) {
            String wanted = this.videoId;
            return wanted == null || NullSafe.equal(candidate.videoId, wanted);
        }
        // Without a candidate id, a match is possible only when both URLs are on the short-link
        // host and their paths agree after a trailing slash is stripped, so "/abc/" matches
        // "/abc".
        if (this.originUrl.host.equals("v.douyin.com") && candidate.host.equals(this.originUrl.host)) {
            return StringUtils.stripSuffix(candidate.path, "/").equals(StringUtils.stripSuffix(this.originUrl.path, "/"));
        }
        return false;
    }

    /**
     * Binds the candidate's id only while none is set, so an id that is already bound is never
     * replaced; returns true for any URL isSameVideo accepts.
     */
    public final boolean tryBindVideo(String input) {
        ParsedUrl candidate = UrlResolver.parseDouyinUrl(input);
        if (candidate == null) return false;
        if (!isSameVideo(input)) return false;
        if (candidate.videoId != null && this.videoId == null) {
            this.videoId = candidate.videoId;
        }
        return true;
    }

    /**
     * Returns null as soon as any check fails, and IOException from URL resolution propagates. A
     * call that passes every check pins rawMediaUrl in boundTarget on the first success.
     */
    public final PublicVideoSelection buildShareRecord(String rawPageUrl, String rawShareUrl, String rawMediaUrl, String rawCaption, double durationSeconds, int width, int height, String userAgent, List<String> recentText) throws IOException {
        ParsedUrl shareUrl = UrlResolver.resolveDouyinUrl(this.originUrl.canonicalUrl, true);
        if (shareUrl == null) return null;

        ParsedUrl pageUrl = UrlResolver.resolveDouyinUrl(rawPageUrl, false);
        if (pageUrl == null) return null;
        ParsedUrl refChain = UrlResolver.resolveDouyinUrl(rawShareUrl, false);
        if (refChain == null) return null;
        // The page and share URLs must resolve to the same canonical URL.
        if (!NullSafe.equal(pageUrl.canonicalUrl, refChain.canonicalUrl)) return null;

        // When the resolved origin has an id, the resolved share URL must carry the same id.
        if (shareUrl.videoId != null && !shareUrl.videoId.equals(refChain.videoId)) {
            return null;
        }
        if (UrlResolver.parseUrlSafe(rawMediaUrl) == null) return null;
        if (!UrlResolver.isDouyinVideoHost(rawMediaUrl)) return null;
        // The user agent length must be 1 to 512 characters.
        if (userAgent.length() < 1 || userAgent.length() >= 513) return null;
        // Only printable ASCII is accepted in the user agent.
        for (int index = 0; index < userAgent.length(); index++) {
            char ch = userAgent.charAt(index);
            // Characters below space are rejected, which includes tab, and so are 0x7f and
            // anything above it, which includes all non-ASCII text.
            if (' ' > ch || ch >= 0x7f) {
                return null;
            }
        }
        if (!userAgentPattern.matches(userAgent)) return null;

        // These are parsed again without resolution, so the ids in the raw URLs themselves are
        // checked as well.
        ParsedUrl pageVideo = UrlResolver.parseDouyinUrl(rawPageUrl);
        if (pageVideo == null) return null;
        ParsedUrl shareVideo = UrlResolver.parseDouyinUrl(rawShareUrl);
        if (shareVideo == null) return null;
        String boundId = this.videoId;
        // A parser built without an id must have one bound through tryBindVideo before a record
        // can be built.
        if (boundId == null) return null;
        if (!NullSafe.equal(pageVideo.videoId, boundId)
                || !NullSafe.equal(shareVideo.videoId, boundId)
                || !pageVideo.host.equals(shareVideo.host)
                || !isSameVideo(rawPageUrl)
                || !isSameVideo(rawShareUrl)) {
            return null;
        }
        if (!UrlResolver.isDouyinVideoHost(rawMediaUrl)) return null;
        // NaN fails every comparison and infinity exceeds MAX_VALUE, so the test below is false
        // for both.
        double magnitude = Math.abs(durationSeconds);
        // Rejects infinite and NaN durations.
        if (!(magnitude <= Double.MAX_VALUE)) {
            return null;
        }
        if (durationSeconds <= (double) 0) return null;
        if (width <= 0 || height <= 0) return null;
        String bound = this.boundTarget;
        String mediaUrl;
        // On the first success the URL is bound; after that, a different URL such as "b" after "a"
        // yields null.
        if (bound != null) {
            mediaUrl = bound.equals(rawMediaUrl) ? bound : null;
        } else {
            this.boundTarget = rawMediaUrl;
            mediaUrl = rawMediaUrl;
        }
        if (mediaUrl == null) return null;

        // Control characters are removed, not replaced, before the caption is cut to 256
        // characters.
        StringBuilder captionBuilder = new StringBuilder();
        String source = rawCaption;
        for (int index = 0; index < source.length(); index++) {
            char ch = source.charAt(index);
            if (!Character.isISOControl(ch)) {
                captionBuilder.append(ch);
            }
        }
        String caption = StringUtils.truncate(captionBuilder.toString(), 256);
        // This first record has no request info or title yet; its title slot holds the cleaned
        // caption, and it is copied into the final record below.
        PublicVideoSelection record = new PublicVideoSelection(rawPageUrl, mediaUrl, caption, durationSeconds, width, height, null, null);
        RequestInfo requestInfo = new RequestInfo(refChain.canonicalUrl, userAgent);
        // deriveTitle receives the raw caption, not the cleaned one.
        String title = deriveTitle(recentText, rawCaption, mediaUrl);
        return new PublicVideoSelection(record.pageUrl, record.mediaUrl, record.title, record.durationSeconds, record.width, record.height, requestInfo, title);
    }

    /**
     * Picks a title from the last nine entries of the page text and the caption, skipping blank,
     * generic or filler-only candidates. Returns null when none fits.
     */
    private static String deriveTitle(List<String> recentText, String rawCaption, String mediaUrl) {
        TextRegex tagPattern = TitleFilters.tagPattern;
        // The caption is added last, so the window of nine holds the last eight page texts plus
        // the caption. Candidates are tried oldest first and the first acceptable one wins; with
        // 12 page texts, texts 5 through 12 and then the caption are tried.
        ArrayList<String> candidates = new ArrayList<>(recentText.size() + 1);
        candidates.addAll(recentText);
        candidates.add(rawCaption);
        Iterator iterator = CollectionUtils.takeLast(9, candidates).iterator();
        String title;
        candidateLoop:
        while (true) {
            if (!iterator.hasNext()) {
                title = null;
                break;
            }
            // Each candidate is cut to 16384 characters, and then every occurrence of the media
            // URL is removed from it.
            String text = StringEdits.replaceAll(StringUtils.truncate((String) iterator.next(), 16384), mediaUrl, "");
            // Supplies the replacement text for each tag match.
            IndexedFunction tagReplacement = new IndexedFunction(16);
            Matcher matcher = tagPattern.nativePattern.matcher(text);
            RegexMatch match;
            if (!matcher.find(0)) {
                match = null;
            } else {
                match = new RegexMatch(matcher, text);
            }
            String untagged;
            if (match != null) {
                int length = text.length();
                StringBuilder builder = new StringBuilder(length);
                int position = 0;
                // Copies the text before each match, appends its replacement, and resumes after
                // the match.
                do {
                    Matcher current = match.matcher;
                    builder.append(text, position, RangeUtils.until(current.start(), current.end()).first);
                    builder.append((CharSequence) tagReplacement.invoke(match));
                    position = RangeUtils.until(current.start(), current.end()).last + 1;
                    String input = match.input;
                    // A zero-length match moves ahead by one character so the search does not loop
                    // forever.
                    int next = current.end() + (current.end() == current.start() ? 1 : 0);
                    // A search may still start at the end of the input, where an empty match is
                    // possible.
                    if (next <= input.length()) {
                        Matcher nextMatcher = current.pattern().matcher(input);
                        match = !nextMatcher.find(next) ? null : new RegexMatch(nextMatcher, input);
                    } else {
                        match = null;
                    }
                } while (position < length && match != null);
                // Appends whatever text follows the last match.
                if (position < length) {
                    builder.append(text, position, length);
                }
                untagged = builder.toString();
            } else {
                untagged = text;
            }

            ArrayList<Character> chars = new ArrayList<>(untagged.length());
            for (int index = 0; index < untagged.length(); index++) {
                char ch = untagged.charAt(index);
                if (Character.isISOControl(ch)) {
                    ch = ' ';
                }
                chars.add(Character.valueOf(ch));
            }
            // Control characters were turned into spaces, so runs of whitespace collapse into
            // single spaces before the trim.
            String collapsed = StringUtils.trimText(TitleFilters.whitespacePattern.replace(CollectionUtils.joinToString(chars, "", null, null, null, 62), " ")).toString();
            String cleaned = StringUtils.trimText(TitleFilters.cleanupPattern.replace(collapsed, "")).toString();
            String candidate = StringUtils.trimText(TitleFilters.trimPattern.replace(cleaned, "")).toString();
            String lowered = candidate.toLowerCase(Locale.ROOT);
            Pattern separatorPattern = Pattern.compile("[\\s\\p{Z}\\p{P}]+");
            // Lowercases the candidate and drops separators and punctuation for the generic-title
            // lookup, so "Hello, World" becomes "helloworld".
            String compact = separatorPattern.matcher(lowered).replaceAll("");
            // A candidate is skipped if it is blank, if it is a generic title, or if nothing
            // remains once tags are removed.
            if (StringUtils.isBlank(candidate) || TitleFilters.genericTitles.contains(compact) || StringUtils.isBlank(tagPattern.replace(candidate, ""))) {
                continue;
            }

            // Splits on runs of whitespace and punctuation, so "a, b" gives ["a", "b"].
            Pattern wordSeparator = Pattern.compile("[\\s\\p{Z}\\p{P}]+");
            Matcher wordMatcher = wordSeparator.matcher(candidate);
            List words;
            if (!wordMatcher.find()) {
                words = kotlin.collections.CollectionsKt.listOf(candidate);
            } else {
                ArrayList<String> parts = new ArrayList<>(10);
                int start = 0;
                do {
                    parts.add(candidate.subSequence(start, wordMatcher.start()).toString());
                    start = wordMatcher.end();
                } while (wordMatcher.find());
                parts.add(candidate.subSequence(start, candidate.length()).toString());
                words = parts;
            }
            if (words.isEmpty()) {
                continue;
            }
            // Skips candidates made only of filler words.
            Iterator wordIterator = words.iterator();
            String word;
            // The loop stops at the first word that is not filler; if every word is filler, the
            // next candidate is tried.
            do {
                if (!wordIterator.hasNext()) {
                    continue candidateLoop;
                }
                word = (String) wordIterator.next();
            } while (TitleFilters.fillerWords.contains(word));

            // The title is cut to 2048 characters.
            title = StringUtils.truncate(candidate, 2048);
            Character tail;
            if (title.length() == 0) {
                tail = null;
            } else {
                tail = title.charAt(title.length() - 1);
            }
            // Drops a high surrogate left dangling by the truncation.
            if (tail != null && Character.isHighSurrogate(tail)) {
                int shortened = title.length() - 1;
                if (shortened < 0) {
                    shortened = 0;
                }
                title = StringUtils.truncate(title, shortened);
            }
            // A title that is blank after truncation moves on to the next candidate.
            if (!StringUtils.isBlank(title)) {
                break;
            }
        }
        // Null when every candidate in the window was rejected.
        return title;
    }
}
