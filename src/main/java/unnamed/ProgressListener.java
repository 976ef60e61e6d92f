/*
 * Callback contract for receiving each bandwidth checkpoint as it is produced.
 */
package unnamed;

/**
 * Receives the bandwidth checkpoints of an adaptive selection.
 */
public interface ProgressListener {
    void onProgress(Checkpoint checkpoint);
}
