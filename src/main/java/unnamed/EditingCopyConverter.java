/*
 * A pluggable conversion step: one blocking call turns a source file into a normalized copy and
 * returns a proof of what changed.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function2;

/**
 * Re-encodes a source video into an editing copy at target and reports what the conversion did
 * (durations, frames in and out, duplicated and dropped frame selections, audio, rotation). The
 * deadline is checked while it runs; progress gets (doneUs, totalUs).
 */
public interface EditingCopyConverter {
    SourceNormalizationProof convert(File source, File target, SourceResourcePolicy limits, DeadlineCall deadline, Function2 progress);
}
