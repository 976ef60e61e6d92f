package unnamed;

/**
 * Told how an export run ended: completed with its result, or failed with the result so far and
 * the failure. Both default to doing nothing.
 */
public interface ExportListener {
    default void onExportCompleted(EditComposition composition, TransformStats result) {
    }

    default void onExportFailed(EditComposition composition, TransformStats result, ExportException failure) {
    }
}
