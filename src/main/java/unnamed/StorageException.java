/*
 * Unchecked wrapper whose message and cause both come from error; the constructor reads stage once
 * from details under the key "stage".
 */
package unnamed;

import java.util.Map;

/**
 * A storage failure: the host error to report plus details (reason, limits, stage) that are
 * merged into the reported error details.
 */
public final class StorageException extends RuntimeException {
    public final AssetException error;
    public final Map details;
    public final String stage;

    public StorageException(AssetException error, Map details) {
        super(error.message, error);
        this.error = error;
        this.details = details;
        // A missing or non-String value falls back to "storage", and a null details map throws
        // NullPointerException here.
        Object stage = details.get("stage");
        this.stage = stage instanceof String ? (String) stage : "storage";
    }
}
