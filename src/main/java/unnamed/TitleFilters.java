/*
 * Holds compiled TextRegex patterns and word sets that DouyinLinkParser applies to candidate
 * titles. All of them are static, built once when the class loads, and shared. The sets are
 * unmodifiable, so adding a word means editing the lists here. genericTitles are compared after
 * lowercasing and removing separators, while fillerWords contains mixed-case entries and the empty
 * string, so it matches the exact words it lists.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** What DouyinLinkParser strips from page text before it takes a line as a video title. */
public final class TitleFilters {
    private TitleFilters() {}

    /** Hashtags, e.g. "#travel" or "＃旅行". */
    public static final TextRegex tagPattern = new TextRegex("[#＃][^\\s\\p{Z}#＃@]+");

    /** Runs of white space, collapsed to one space. */
    public static final TextRegex whitespacePattern = new TextRegex("[\\s\\p{Z}]+");

    /** The site name the page appends to its title, e.g. " - 抖音". */
    public static final TextRegex cleanupPattern = new TextRegex("\\s*[-–—|_]\\s*(?:抖音|Douyin|douyin)(?:\\s*[-–—|_].*)?$");

    /** Punctuation and spaces at either end. */
    public static final TextRegex trimPattern = new TextRegex("^[\\s\\p{Z}\\p{P}]+|[\\s\\p{Z}\\p{P}]+$");

    /** Whole titles that name the site or nothing in particular, lowercased without separators. */
    public static final Set<String> genericTitles = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
        "抖音", "douyin", "抖音记录美好生活", "记录美好生活", "抖音短视频", "tiktok", "视频", "video",
        "原声", "作品", "抖音网页版", "douyinvideo")));

    /** Words that alone do not make a title. */
    public static final Set<String> fillerWords = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
        "", "抖音", "douyin", "Douyin", "视频", "video", "Video", "原声", "作品", "记录美好生活")));
}
