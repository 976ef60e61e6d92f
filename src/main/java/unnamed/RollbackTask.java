/*
 * Runs one of two module operations on a ModuleManager, chosen by type: 0 rolls the active module
 * back to the previous one when a rollback control passes its checks, and any other value installs
 * a staged artifact. Both paths start the manager, turn the request into an argument map and
 * validate it, then, holding ModuleManager.startLock, load the module and write a new
 * active/previous pointer. A failed pointer write reloads the old active module, sets supported to
 * false if that reload also fails, and rethrows. Failed checks report a code via PluginError.raise
 * or ArgumentErrorReporter.fail, then return null.
 */
package unnamed;

import android.content.SharedPreferences;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.functions.Function0;

public final class RollbackTask implements Function0 {

    public final FrameSizeController  request;

    /**
     * 0 selects the rollback path; every other value selects apply.
     */
    public final int        type;
    public final ModuleManager store;

    public RollbackTask(ModuleManager store, FrameSizeController request, int type) {
        this.type  = type;
        this.store = store;
        this.request  = request;
    }

    @Override
    public final Object invoke() {
        try {
            ModuleArtifact parsedArtifact;
            if (this.type == 0) {
                // ── ROLLBACK UPDATE ──────────────────────────────────────────
                this.store.ensureStarted();

                LinkedHashMap map = ModuleManager.toArgumentMap(this.request);

                Object sequenceValue = map.get("sequence");
                Number sequenceNumber = sequenceValue instanceof Number ? (Number) sequenceValue : null;
                if (sequenceNumber == null) {
                    PluginError.raise("invalid_arguments");
                    return null;
                }
                long sequence = sequenceNumber.longValue();

                Object expiresValue = map.get("expiresAt");
                String expiresAt = expiresValue instanceof String ? (String) expiresValue : null;
                if (expiresAt == null) {
                    PluginError.raise("invalid_arguments");
                    return null;
                }
                // Strict UTC parsing of the millisecond form ending in Z; a value that fails to
                // parse becomes 0 and is then rejected as expired.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                format.setLenient(false);
                long expiresAtMillis;
                try {
                    Date date = format.parse(expiresAt);
                    expiresAtMillis = date != null ? date.getTime() : 0L;
                } catch (Exception e) {
                    expiresAtMillis = 0L;
                }
                // The control must not have expired and may not expire more than 7 days and 5 minutes ahead.
                if (expiresAtMillis <= System.currentTimeMillis()
                        || expiresAtMillis > System.currentTimeMillis() + 605100000L) {
                    PluginError.raise("control_expired");
                    return null;
                }

                // Rollback needs a recorded active state with a previous artifact; each missing
                // piece or mismatch ends in rollback_unavailable.
                ActivePreviousState activePreviousState = ModuleManager.activeState;
                if (activePreviousState != null) {
                    ModuleArtifact active = activePreviousState.active;
                    ModuleArtifact previous  = activePreviousState.previous;

                    if (previous != null) {
                        // The control must name the fixed runtime id and describe exactly the
                        // current pair: source version, sha256 and size must equal the active
                        // artifact, and the target ones must equal the previous artifact.
                        if (GainmapUtils.nullSafeEquals(map.get("runtimeId"), "android-chaquopy17-py313-v1")
                                && GainmapUtils.nullSafeEquals(map.get("sourceVersion"), active.version)
                                && GainmapUtils.nullSafeEquals(map.get("sourceSha256"), active.sha256)) {
                            Object sourceSizeValue = map.get("sourceSize");
                            Number sourceSize = sourceSizeValue instanceof Number ? (Number) sourceSizeValue : null;
                            if (sourceSize != null && sourceSize.longValue() == active.size
                                    && GainmapUtils.nullSafeEquals(map.get("targetVersion"),  previous.version)
                                    && GainmapUtils.nullSafeEquals(map.get("targetSha256"), previous.sha256)) {
                                Object targetSizeValue = map.get("targetSize");
                                Number targetSize = targetSizeValue instanceof Number ? (Number) targetSizeValue : null;
                                if (targetSize != null && targetSize.longValue() == previous.size) {

                                    // Both versions must be four digits, dot, two digits, dot, two
                                    // digits, so the plain string comparison below orders them
                                    // numerically. For example, 0001.02.03 sorts before 0001.10.00
                                    // because 0 is less than 1 at the first difference.
                                    if (!Patterns.matches("[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}", previous.version)) {
                                        ArgumentErrorReporter.fail("Failed requirement.");
                                        return null;
                                    }
                                    if (!Patterns.matches("[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}", active.version)) {
                                        ArgumentErrorReporter.fail("Failed requirement.");
                                        return null;
                                    }
                                    // Only a previous version strictly older than the active one
                                    // can be rolled back to.
                                    if (previous.version.compareTo(active.version) < 0) {

                                        SharedPreferences prefs = this.store.context
                                                .getSharedPreferences("module-controls", 0);
                                        // Holding startLock keeps the state check, counter update,
                                        // module load and pointer write together against any other
                                        // block on the same lock.
                                        synchronized (ModuleManager.startLock) {
                                            // The active state may have moved since it was read.
                                            if (ModuleManager.activeState != activePreviousState) {
                                                throw new PluginError("rollback_unavailable");
                                            }
                                            // Reject out-of-range or already seen control sequences.
                                            if (1L > sequence || sequence >= 9007199254740992L
                                                    || sequence < prefs.getLong("observed", 0L)
                                                    || sequence <= prefs.getLong("executed", 0L)) {
                                                throw new PluginError("control_replay");
                                            }
                                            // The artifact is verified before the counters are
                                            // committed, so a failed verification leaves them
                                            // unchanged; once committed, the sequence stays spent
                                            // even if a later step throws.
                                            this.store.verifyArtifact(previous, true);
                                            // commit writes synchronously and returns false when
                                            // the write fails, which is reported as
                                            // storage_unavailable.
                                            if (!prefs.edit()
                                                    .putLong("observed", sequence)
                                                    .putLong("executed", sequence)
                                                    .commit()) {
                                                throw new PluginError("storage_unavailable");
                                            }
                                            // Any pending module is dropped before switching: both
                                            // its file and the in-memory reference.
                                            this.store.pendingFile.delete();
                                            ModuleManager.pendingModule = null;
                                            this.store.loadModule(previous);
                                            try {
                                                // The pointer swaps roles, so the old active
                                                // artifact becomes the previous one.
                                                this.store.writePointer(
                                                        new ActivePreviousState(previous, active));
                                            } catch (Exception e) {
                                                // Pointer write failed — attempt to restore previous active module
                                                try {
                                                    this.store.loadModule(active);
                                                } catch (Exception f) {
                                                    ModuleManager.supported = false;
                                                }
                                                throw e;
                                            }
                                        }
                                        // Reached only after a successful rollback, so supported
                                        // is set back to true.
                                        ModuleManager.supported = true;
                                        return this.store.buildStatus();
                                    }
                                }
                            }
                        }
                        PluginError.raise("rollback_unavailable");
                        return null;
                    }
                    PluginError.raise("rollback_unavailable");
                    return null;
                }
                PluginError.raise("rollback_unavailable");
                return null;
            }

            // ── APPLY UPDATE ─────────────────────────────────────────────────
            this.store.ensureStarted();
            Object result = null;
            if (!ModuleManager.supported) {
                PluginError.raise("runtime_unsupported");
                return null;
            }

            LinkedHashMap map = ModuleManager.toArgumentMap(this.request);

            // Downgrade testing is allowed only when the argument is true, the package name equals
            // one fixed value and bit 2 of the application flags is set.
            boolean isolatedTestDowngrade = GainmapUtils.nullSafeEquals(
                    map.get("isolatedTestDowngrade"), Boolean.TRUE)
                    && GainmapUtils.nullSafeEquals(this.store.context.getPackageName(),
                    "dev.local.videoeditor")
                    && (this.store.context.getApplicationInfo().flags & 2) != 0;

            // The map's keys must equal this set exactly. For example, with isolatedTestDowngrade
            // present but the other conditions unmet, the expected set has five keys and the map
            // six, so the request is invalid.
            LinkedHashSet expectedKeys = SetUtils.union(
                    SetUtils.setOf(new String[]{"path", "version", "runtimeId", "sha256", "size"}),
                    isolatedTestDowngrade
                            ? SetUtils.setOf("isolatedTestDowngrade")
                            : EmptySet.INSTANCE);

            if (!GainmapUtils.nullSafeEquals(map.keySet(), expectedKeys)) {
                PluginError.raise("invalid_arguments");
                return null;
            }
            if (!GainmapUtils.nullSafeEquals(map.get("runtimeId"), "android-chaquopy17-py313-v1")) {
                PluginError.raise("runtime_unsupported");
                return null;
            }
            parsedArtifact = ModuleManager.parseArtifactMap(map);

            ActivePreviousState activePreviousState = ModuleManager.activeState;
            if (activePreviousState == null) {
                PluginError.raise("runtime_unsupported");
                return null;
            }

            // Downgrade mode skips only the version ordering checks; the equal-version integrity
            // check below still applies.
            if (!isolatedTestDowngrade) {

                if (!Patterns.matches("[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}", parsedArtifact.version)) {
                    ArgumentErrorReporter.fail("Failed requirement.");
                    return null;
                }
                if (!Patterns.matches("[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}", activePreviousState.active.version)) {
                    ArgumentErrorReporter.fail("Failed requirement.");
                    return null;
                }
                if (parsedArtifact.version.compareTo(activePreviousState.active.version) < 0) {
                    PluginError.raise("version_regression");
                    return null;
                }
            }

            // An artifact claiming the active version must also carry the active sha256.
            if (parsedArtifact.version.equals(activePreviousState.active.version)
                    && !parsedArtifact.sha256.equals(activePreviousState.active.sha256)) {
                PluginError.raise("artifact_integrity_failed");
                return null;
            }

            // Canonicalizing resolves .. segments and symbolic links before the prefix test. For
            // example, with staging at /a/staging, the path /a/staging/../x becomes /a/x and is
            // rejected, and the trailing separator keeps a sibling such as /a/staging2 out.
            File canonicalStaging = new File(parsedArtifact.path).getCanonicalFile();
            String canonicalPath    = canonicalStaging.getPath();
            String stagingDirPrefix = this.store.stagingDir.getCanonicalPath() + File.separator;

            if (!canonicalPath.startsWith(stagingDirPrefix) || !canonicalStaging.isFile()) {
                PluginError.raise("invalid_candidate_path");
                return null;
            }

            synchronized (ModuleManager.startLock) {
                // When the stored artifact already equals the active one in version and sha256,
                // status is returned without loading anything.
                ModuleArtifact validated = this.store.storeArtifact(canonicalStaging, parsedArtifact, true);
                if (validated.sha256.equals(activePreviousState.active.sha256)
                        && validated.version.equals(activePreviousState.active.version)) {
                    return this.store.buildStatus();
                }

                this.store.loadModule(validated);
                try {
                    // A shutdown that began after the load is treated as a failure, so the catch
                    // below reloads the old module.
                    if (this.store.shutdown.get()) {
                        throw new PluginError("cancelled");
                    }
                    this.store.writePointer(
                            new ActivePreviousState(validated, activePreviousState.active));
                } catch (Exception e) {
                    try {
                        this.store.loadModule(activePreviousState.active);
                    } catch (Exception f) {
                        ModuleManager.supported = false;
                    }
                    throw e;
                }
            }

            result = this.store.buildStatus();
            return result;
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves invoke unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass without a
        // throws clause; the declared return type only lets callers write throw.
        throw (T) thrown;
    }
}
