/*
 * Opens extractor input at a given time position and returns a SeekResult, with an optional start
 * hook that does nothing by default.
 */
package unnamed;

public interface TaskFactory {

	default void onStart() {
	}

	SeekResult open(ExtractorInput input, long timeUs) throws java.io.IOException;

}
