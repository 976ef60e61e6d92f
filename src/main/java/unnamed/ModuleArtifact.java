/*
 * Immutable value describing one stored module file, with JSON output for the state files and
 * value equality over all four fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/** One module file: its version, SHA-256, byte size and the path it is stored at. */
public final class ModuleArtifact {
    public final long size;
    public final String version;
    public final String sha256;
    public final String path;

    public ModuleArtifact(long size, String version, String sha256, String path) {
        this.size = size;
        this.version = version;
        this.sha256 = sha256;
        this.path = path;
    }

    /**
     * Copies every field except path; the original artifact is unchanged.
     */
    public static ModuleArtifact withPath(ModuleArtifact artifact, String path) {
        return new ModuleArtifact(artifact.size, artifact.version, artifact.sha256, path);
    }

    /** The form stored in active.json and pending.json. */
    public final JSONObject toJson() throws JSONException {
        // Keys are version, sha256, size and path; size is put as a JSON number.
        return new JSONObject()
            .put("version", version)
            .put("sha256", sha256)
            .put("size", size)
            .put("path", path);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModuleArtifact)) {
            return false;
        }
        ModuleArtifact artifact = (ModuleArtifact) other;
        // Null-safe for the string fields, so two artifacts with null versions can compare equal;
        // hashCode covers the same four fields, so equal artifacts always hash equally.
        return size == artifact.size
            && Objects.equals(version, artifact.version)
            && Objects.equals(sha256, artifact.sha256)
            && Objects.equals(path, artifact.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(size, version, sha256, path);
    }

    @Override
    public String toString() {
        return "Artifact(version=" + version + ", sha256=" + sha256 + ", size=" + size + ", path=" + path + ")";
    }
}
