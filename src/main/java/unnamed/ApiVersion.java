/*
 * Parses and holds a three-part dotted version with an optional description, as immutable fields.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A window sidecar API version, major.minor.patch with an optional description. */
public final class ApiVersion {
    /**
     * Version 0.0.0 with an empty description.
     */
    public static final ApiVersion DEFAULT = new ApiVersion(0, 0, 0, "");

    public final int major;
    public final int minor;
    public final int patch;
    public final String description;

    public ApiVersion(int major, int minor, int patch, String description) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.description = description;
    }

    /**
     * Reads "major.minor.patch" with an optional "-description", e.g. "1.0.2-beta"; null for a
     * blank or malformed string.
     */
    public static ApiVersion parse(String versionString) {
        if (versionString == null || versionString.trim().isEmpty()) {
            return null;
        }
        // Minor and patch are both required, so "1.0" gives null. The whole string must match, so
        // any trailing text outside "-description" is rejected.
        Matcher matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(versionString);
        if (!matcher.matches()) {
            return null;
        }
        try {
            int major = Integer.parseInt(matcher.group(1));
            int minor = Integer.parseInt(matcher.group(2));
            int patch = Integer.parseInt(matcher.group(3));
            // A missing description becomes the empty string, never null.
            String description = matcher.group(4) != null ? matcher.group(4) : "";
            return new ApiVersion(major, minor, patch, description);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
