/*
 * Checks https URLs and extracts video ids for the hosts named in DouyinLinkParser, through static
 * helpers that all lead into parseHttpsUrl. parseDouyinUrl checks a link as given, while
 * resolveDouyinUrl applies stricter input checks and rebuilds a normalized https address. The
 * class also implements many small interfaces with fixed, empty or pass-through answers. The
 * variant field selects what get() builds: a single-thread executor for 0, and a scheduling
 * configuration otherwise.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.betheclip.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class UrlResolver
        implements ParserFactory,
                LifecycleListener,
                PreferenceSummaryProvider,
        MessageListener,
                TaskProvider,
        InstallCallback,
                TrackedLoadable,
        SourceAttacher,
                MillisClock {
    public static UrlResolver instance;
    /**
     * Read only by get(): 0 builds an executor, and any other value builds a scheduling config.
     */
    public final int variant;

    /**
     * Always sets variant 3, so get() takes its scheduling-config branch.
     */
    public UrlResolver(ComponentOwner owner) {
        variant = 3;
        new CopyOnWriteArrayList<>();
    }

    public UrlResolver(int variant) {
        this.variant = variant;
    }

    public static final ParsedUrl parseDouyinUrl(String url) {

        URI u = parseHttpsUrl(url);
        if (u == null) return null;
        String lowerHost = u.getHost().toLowerCase(Locale.ROOT);
        if (!DouyinLinkParser.allowedHosts.contains(lowerHost)) return null;
        String path = u.getRawPath();
        if (path == null) return null;

        String videoId = null;
        RegexMatch g = DouyinLinkParser.videoPathPattern.match(path);
        // Group 1 of the match holds the id.
        if (g != null) videoId = (String) ((GroupList) g.groupValues()).get(1);


        if (videoId == null) {
            if ("www.iesdouyin.com".equals(lowerHost)) {
                RegexMatch g2 = DouyinLinkParser.sharePathPattern.match(path);
                if (g2 != null) videoId = (String) ((GroupList) g2.groupValues()).get(1);
            }
        }

        if (videoId != null || ("v.douyin.com".equals(lowerHost) && DouyinLinkParser.userPathPattern.matches(path))) {
            return new ParsedUrl(url, lowerHost, path, videoId);
        }
        return null;
    }

    /**
     * Unlike parseDouyinUrl, the input must first pass parseUrlSafe, and the host is compared to
     * fixed names instead of allowedHosts. A found id yields a rebuilt https address with the
     * canonical path for its host. Short links are accepted only when followShortLinks is true.
     */
    public static final ParsedUrl resolveDouyinUrl(String rawInput, boolean followShortLinks) {

        URI raw = parseUrlSafe(rawInput);
        if (raw == null) return null;


        String host = raw.getHost().toLowerCase(Locale.ROOT);
        String path = raw.getRawPath();
        if (path == null) return null;
        String videoId = null;
        if ("www.douyin.com".equals(host)) {
            RegexMatch g = DouyinLinkParser.videoPathPattern.match(path);
            if (g != null) videoId = (String) ((GroupList) g.groupValues()).get(1);
        } else if ("www.iesdouyin.com".equals(host)) {
            RegexMatch g = DouyinLinkParser.sharePathPattern.match(path);
            if (g != null) videoId = (String) ((GroupList) g.groupValues()).get(1);
        }


        if (videoId != null) {
            // Only ids with at least one non-zero digit count
            for (int i = 0; i < videoId.length(); i++) {
                // An all-zero id such as 000 never reaches the return and falls through to the
                // short-link check; 0012 is accepted at its first non-zero digit.
                if (videoId.charAt(i) != '0') {
                    String normPath = ("www.douyin.com".equals(host) ? "/video/" : "/share/video/") + videoId;
                    String origin = HashUtils.joinParts("https://", host, normPath);
                    return new ParsedUrl(origin, host, normPath, videoId);
                }
            }
        }

        if (followShortLinks && "v.douyin.com".equals(host) && DouyinLinkParser.userPathPattern.matches(path)) {
            // Drop trailing slashes from the short link path
            int end = path.length();
            while (end > 0 && path.charAt(end - 1) == '/') {
                end--;
            }
            // Only the origin loses the trailing slashes: path /abc// gives an origin ending in
            // /abc, while the returned path field keeps /abc//.
            String origin = HashUtils.joinParts("https://", host, path.substring(0, end));
            return new ParsedUrl(origin, host, path, null);
        }
        return null;
    }

    /**
     * True only for an https URL whose host ends in .douyinvod.com with at least one character
     * before that suffix, so the bare suffix alone is rejected.
     */
    public static boolean isDouyinVideoHost(String url) {
        URI u = parseHttpsUrl(url);
        if (u == null) return false;
        String h = u.getHost().toLowerCase(Locale.ROOT);

        return h.endsWith(".douyinvod.com") && h.length() > ".douyinvod.com".length();
    }

    /**
     * Stricter front end to parseHttpsUrl: the input must be 1 to 4096 characters long, contain no
     * character that ProfileCodec.isBlankChar flags, and carry no fragment.
     */
    public static URI parseUrlSafe(String s) {

        if (s.length() <= 0 || s.length() >= 4097) return null;


        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (ProfileCodec.isBlankChar(c)) return null;
        }

        URI u = parseHttpsUrl(s);
        if (u == null || u.getRawFragment() != null) return null;
        return u;
    }


    // Accepts only hierarchical https URLs without user info, on the default port.
    public static URI parseHttpsUrl(String s) {
        try {
            // Length must be 1 to 32768; control characters and backslashes are rejected before
            // URI parsing sees them.
            int len = s.length();
            if (len <= 0 || len >= 32769) return null;


            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (Character.isISOControl(c) || c == '\\') return null;
            }
            URI u = new URI(s);
            // Opaque URIs, such as mailto: links, have no host or path to check.
            if (u.isOpaque()) return null;
            String scheme = u.getScheme();
            // Scheme case is ignored, so HTTPS is accepted as well.
            scheme = scheme == null ? null : scheme.toLowerCase(Locale.ROOT);
            if (!GainmapUtils.nullSafeEquals(scheme, "https")) return null;
            if (u.getRawUserInfo() != null) return null;

            int port = u.getPort();
            // -1 means no port was written, and 443 is the https default; any other explicit port
            // fails.
            if (!SetUtils.setOf(new Integer[]{-1, 443}).contains(port)) return null;
            String host = u.getHost();
            if (host == null || host.length() == 0) return null;

            // The raw authority must match, per RegexUtils.matchesHost, either the host alone or
            // the host followed by :443.
            if (!RegexUtils.matchesHost(u.getRawAuthority(), u.getHost())
                    && !RegexUtils.matchesHost(u.getRawAuthority(), u.getHost() + ":443")) return null;
            return u;
        } catch (Exception e) {
            // Any parse failure, including URISyntaxException, yields null instead of propagating.
            return null;
        }
    }

    @Override
    public int getCapabilities(AudioSource format) {
        return 1;
    }

    /**
     * Rejects every format, which matches createParser throwing for every format.
     */
    @Override
    public boolean supportsFormat(AudioSource format) { return false; }
    @Override
    public SubtitleParser createParser(AudioSource format) { throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats."); }
    @Override
    public long getDurationUs(ExtractorInput input) { return -1L; }
    /**
     * Casts to ListPreference, so any other preference type throws ClassCastException. It shows
     * the selected entry, or the not_set string when the entry is null or empty.
     */
    @Override
    public CharSequence provideSummary(Preference preference) { Preference listPreference=(ListPreference)preference; CharSequence entry=((ListPreference)listPreference).getEntry(); return TextUtils.isEmpty(entry)?listPreference.getContext().getString(R.string.not_set):entry; }
    /**
     * Completes the callback at once with null.
     */
    @Override
    public void onFinished(FrameSizeController msg, ResultCallback cb) { cb.complete(null); }
    /**
     * Each call returns a fresh NoopTrackOutput, whatever the id and type.
     */
    @Override
    public TrackOutput obtainTask(int id, int type) { return new NoopTrackOutput(); }
    @Override
    public void release() { }
    @Override
    public void onMessage(int what, Object payload) { }
    @Override
    public void start() { }
    @Override
    public void startSeek(long targetPosition) { }

    /**
     * Variant 0 wraps a new single-thread executor; every other variant builds a SchedulingConfig
     * keyed by job priority.
     */
    @Override
    public Object get() {
        switch (variant) {
            case 0:
                return new ExecutorWrapper(Executors.newSingleThreadExecutor());
            default: {
                // Variant 20 serves only as the clock, whose getCurrentTime reads
                // System.currentTimeMillis.
                UrlResolver clock = new UrlResolver(20);
                HashMap map = new HashMap<>();
                // flags is the empty-set constant and never null, so every null check below passes
                // and the ErrorHelper.nullValue branches are not reached.
                Set flags = Collections.EMPTY_SET;
                SchedulingConfig config = null;
                if (flags != null) {
                    ScheduleConfigValue defaultValue = new ScheduleConfigValue(30000L, 86400000L, flags);
                    map.put(JobPriority.DEFAULT, defaultValue);
                    if (flags != null) {
                        ScheduleConfigValue highestValue = new ScheduleConfigValue(1000L, 86400000L, flags);
                        map.put(JobPriority.HIGHEST, highestValue);
                        if (flags != null) {
                            SchedulingFlag[] idleFlags = {SchedulingFlag.DEVICE_IDLE};
                            // VERY_LOW is the only priority with a flag, DEVICE_IDLE; the other
                            // two use the empty set.
                            Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                            if (veryLowFlags != null) {
                                ScheduleConfigValue veryLowValue = new ScheduleConfigValue(86400000L, 86400000L, veryLowFlags);
                                map.put(JobPriority.VERY_LOW, veryLowValue);
                                // config is built only if the map has an entry for every
                                // JobPriority value; otherwise ErrorHelper.illegalState is called
                                // and config stays null.
                                if (map.keySet().size() >= JobPriority.values().length) {
                                    new HashMap<>();
                                    config = new SchedulingConfig(clock, map);
                                } else {
                                    ErrorHelper.illegalState("Not all priorities have been configured");
                                }
                            } else {
                                ErrorHelper.nullValue("Null flags");
                            }
                        } else {
                            ErrorHelper.nullValue("Null flags");
                        }
                    } else {
                        ErrorHelper.nullValue("Null flags");
                    }
                } else {
                    ErrorHelper.nullValue("Null flags");
                }
                return config;
            }
        }
    }


    /**
     * Wall-clock time in milliseconds.
     */
    @Override
    public final long getCurrentTime() { return System.currentTimeMillis(); }

    @Override
    public void attach(RandomAccessSource playable) {

    }
    @Override
    public RandomAccessSource createClock() { return new MultiKindSeekMap(-9223372036854775807L); }
    /**
     * Writes the list with Java object serialization and encodes the bytes with Base64.DEFAULT,
     * which inserts line breaks in long output. An IOException is rethrown unchecked.
     */
    public String serializeToBase64(List<String> idList) { try { ByteArrayOutputStream bo = new ByteArrayOutputStream(); ObjectOutputStream oo = new ObjectOutputStream(bo); oo.writeObject(idList); oo.flush(); return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT); } catch (IOException e) { throw new RuntimeException(e); } }

}
