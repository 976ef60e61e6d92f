/*
 * Installs, verifies and loads a Python-side module file through the Chaquopy runtime, and serves
 * channel calls that report, download, apply, roll back or cancel module work. Module files live
 * under files/modules/versions in a folder named from version and digest; active.json records the
 * active artifact and an optional previous one, and pending.json records a candidate awaiting
 * activation. initialize runs once under startLock: it checks the storage layout, starts the
 * interpreter, reads or creates the pointer from bundled assets, loads the active module with
 * fallback to the previous one and then the bundled one, and finally recovers a pending
 * activation. Static volatile fields carry the shared state that buildStatus reports. Module jobs
 * enter through runOperation, which uses busyCount so only one job at a time reaches the
 * single-thread moduleExecutor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AtomicFile;
import android.util.Log;

import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

import dev.local.videoeditor.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleManager {
    /**
     * Python module whose functions callPython invokes, and whose cancel function handleCall calls
     * directly.
     */
    private static final String PYTHON_MODULE = "betheclip_module";

    public static final Object filesMonitor = new Object();

    /**
     * 0 when idle; runOperation and activatePendingIfReady move it from 0 to 1 with compareAndSet,
     * so a second job is refused while one holds it. Within this class it returns to 0 only when
     * the executor rejects the task. buildStatus reports it as busyJobs.
     */
    public static final AtomicInteger busyCount =
        new AtomicInteger(0);

    /**
     * Static lock held by ensureStarted, so concurrent first callers run initialize one after
     * another and only the first does the work.
     */
    public static final Object startLock = new Object();

    /**
     * Built once per class load with a fresh random UUID string; its prepareStagingDirectory is
     * applied to stagingDir during startup and again before each download.
     */
    public static final ModuleStagingManager stagingCleaner =
        new ModuleStagingManager(Objects.requireNonNull(UUID.randomUUID().toString()));

    /**
     * Set in initialize's finally block whether startup succeeded or not, so a failed start is not
     * repeated. loadModule and verifyArchive log Python debug output only while this is still
     * false.
     */
    public static volatile boolean bootstrapped;

    /**
     * True after a successful start, or after a failed one whose only cause was a withdrawn active
     * module while the pointer and interpreter were ready. It gates recoverPending and
     * activatePendingIfReady.
     */
    public static volatile boolean supported;

    /**
     * Last pointer read at startup or committed by writePointer; readers copy it to a local before
     * use.
     */
    public static volatile ActivePreviousState activeState;

    /**
     * Candidate set by recoverPending once pending.json passes every check; activatePendingIfReady
     * schedules work only while it is non-null.
     */
    public static volatile PendingActivation pendingModule;

    /**
     * Error code from the last rejected pending.json, reported as lastActivationError; it is not
     * cleared when a later recovery succeeds.
     */
    public static volatile String activationError;

    // Converts call arguments to a string-keyed map.
    public static LinkedHashMap<String, Object> toArgumentMap(
        FrameSizeController frameInfo
    ) throws PluginError {
        // Rejects a non-map argument and any map holding a non-String key with invalid_arguments;
        // values are not checked here.
        Object arguments = frameInfo.arguments;
        if (!(arguments instanceof Map<?, ?>)) {
            PluginError.raise("invalid_arguments");
            return null;
        }
        for (Object key : ((Map<?, ?>) arguments).keySet()) {
            if (!(key instanceof String)) {
                PluginError.raise("invalid_arguments");
                return null;
            }
        }
        // Copies into a new LinkedHashMap, so key order is kept and later puts do not touch the
        // caller's map.
        return new LinkedHashMap<>((Map<String, Object>) arguments);
    }

    /**
     * Reads version, sha256, size and path by type, then validateArtifact applies the format and
     * range rules; path stays unchecked here.
     */
    public static ModuleArtifact parseArtifactMap(
        LinkedHashMap<String, Object> arguments
    ) throws PluginError {
        Object version = arguments.get("version");
        if (!(version instanceof String)) {
            PluginError.raise("invalid_arguments");
            return null;
        }
        Object sha256 = arguments.get("sha256");
        if (!(sha256 instanceof String)) {
            PluginError.raise("invalid_arguments");
            return null;
        }
        Object sizeValue = arguments.get("size");
        final long size;
        // Accepts both boxed integer widths, so a size of 5 arriving as Integer becomes 5L; a
        // Double such as 5.0 is rejected.
        if (sizeValue instanceof Integer) {
            size = ((Integer) sizeValue).longValue();
        } else if (sizeValue instanceof Long) {
            size = (Long) sizeValue;
        } else {
            PluginError.raise("invalid_arguments");
            return null;
        }
        Object path = arguments.get("path");
        if (!(path instanceof String)) {
            PluginError.raise("invalid_arguments");
            return null;
        }
        ModuleArtifact artifact = new ModuleArtifact(
            size,
            (String) version,
            (String) sha256,
            (String) path
        );
        validateArtifact(artifact);
        return artifact;
    }

    public final Context context;

    public final Handler mainHandler;

    /**
     * Read by activatePendingIfReady to stop scheduling new activations.
     */
    public final AtomicBoolean shutdown = new AtomicBoolean(false);

    /**
     * One thread, so Python loads, archive checks and module requests run strictly in submission
     * order.
     */
    public final ExecutorService moduleExecutor =
        Executors.newSingleThreadExecutor();

    /**
     * Separate from moduleExecutor so a cancel can reach Python while a module request still
     * occupies that thread.
     */
    public final ExecutorService fileExecutor =
        Executors.newSingleThreadExecutor();

    /**
     * Runs status building and connection disconnects off the caller's thread.
     */
    public final ExecutorService backgroundExecutor =
        Executors.newSingleThreadExecutor();

    public final File modulesDir;

    public final File stagingDir;

    public final File versionsDir;

    /**
     * AtomicFile can leave a .bak copy next to the base file; startup and recovery count either as
     * the file being present.
     */
    public final AtomicFile activeFile;

    public final AtomicFile pendingFile;

    /**
     * Owns the downloads map keyed by target path, the executor that runs downloads and the
     * current progress sink.
     */
    public final ConnectionPool assetExtractor;

    /**
     * Request currently running in runOperation; cancelModuleRequest compares its method field
     * with the request id. It is null for apply and rollback jobs, which pass no id.
     */
    public volatile FrameSizeController activeOperation;

    /**
     * Label of the step in progress, written into the startup failure log so the failing phase can
     * be told apart.
     */
    public String stage = "not_started";

    /**
     * Only the application context is kept; paths are derived here, but nothing is created on disk
     * until initialize.
     */
    public ModuleManager(MainActivity activity) {
        context = activity.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        modulesDir = new File(context.getFilesDir(), "modules");
        stagingDir = new File(modulesDir, "staging");
        versionsDir = new File(modulesDir, "versions");
        activeFile = new AtomicFile(new File(modulesDir, "active.json"));
        pendingFile = new AtomicFile(new File(modulesDir, "pending.json"));
        assetExtractor = new ConnectionPool(context, stagingDir);
    }

    /**
     * Raises runtime_unsupported until the interpreter runs. The Python function's return value is
     * turned into a string and parsed, so it must produce JSON object text, or a JSONException
     * follows.
     */
    public static JSONObject callPython(String method, Object... arguments)
        throws JSONException, PluginError {
        if (!Python.isStarted()) {
            PluginError.raise("runtime_unsupported");
            return null;
        }
        String encoded = Python.getInstance()
            .getModule(PYTHON_MODULE)
            .callAttr(method, Arrays.copyOf(arguments, arguments.length))
            .toString();
        return new JSONObject(encoded);
    }

    /**
     * Nested objects are converted recursively and JSON null becomes Java null; arrays become
     * lists whose elements keep their JSON types, so objects inside arrays stay JSONObject.
     */
    public static LinkedHashMap<String, Object> jsonToMap(JSONObject payload)
        throws JSONException {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        Iterator<String> iterator = payload.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = payload.get(key);
            if (Objects.equals(value, JSONObject.NULL)) {
                value = null;
            } else if (value instanceof JSONObject) {
                value = jsonToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                ArrayList<Object> values = new ArrayList<>();
                for (int index = 0; index < array.length(); index++) {
                    values.add(array.get(index));
                }
                value = values;
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * Accepts only schemaVersion 1, otherwise invalid_pointer. A missing key in active raises
     * JSONException.
     */
    public static ActivePreviousState parsePointer(JSONObject payload)
        throws JSONException, PluginError {
        if (payload.getInt("schemaVersion") != 1) {
            PluginError.raise("invalid_pointer");
            return null;
        }
        ModuleArtifact active =
            parseArtifactJson(payload.getJSONObject("active"));
        // optJSONObject yields null for both an absent key and the JSON null that writePointer
        // stores when there is no previous, so either means no previous.
        JSONObject previousJson =
            payload.optJSONObject("previous");
        ModuleArtifact previous =
            previousJson == null
                ? null
                : parseArtifactJson(previousJson);
        validateArtifact(active);
        if (previous != null) {
            validateArtifact(previous);
        }
        return new ActivePreviousState(active, previous);
    }

    /**
     * Pure field mapping with no checks; callers run validateArtifact or verifyArtifact
     * afterwards.
     */
    public static final ModuleArtifact parseArtifactJson(JSONObject payload)
        throws JSONException {
        String version = payload.getString("version");
        String sha256 = payload.getString("sha256");
        long size = payload.getLong("size");
        String path = payload.getString("path");
        return new ModuleArtifact(size, version, sha256, path);
    }

    /**
     * Version must be four digits, dot, two digits, dot, two digits; the digest must be 64
     * lowercase hex characters; size must be 1 to 33,554,432 bytes (32 MiB) inclusive. For example
     * "2024.1.05" or an uppercase digest fails. The path is not examined.
     */
    public static void validateArtifact(ModuleArtifact Artifact) throws PluginError {
        if (
            !Artifact.version.matches("[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}") ||
            !Artifact.sha256.matches("[a-f0-9]{64}") ||
            Artifact.size < 1 ||
            Artifact.size > 32 * 1024 * 1024
        ) {
            PluginError.raise("invalid_arguments");
        }
    }

    /**
     * Reads module-metadata.json from assets, checks its schema and recorded address, and builds
     * an artifact with an empty path. It then reuses an existing copy that verifies, or extracts
     * the bundled archive into the versioned folder, then verifies and loads it. It returns the
     * artifact with its canonical path.
     */
    public final ModuleArtifact installBundledModule()
        throws IOException,
        NoSuchAlgorithmException,
        JSONException,
        PluginError {
        stage = "bundle_metadata";
        final JSONObject metadata;
        try (InputStream input = context.getAssets().open(
            "module-metadata.json"
        )) {
            metadata =
                new JSONObject(new String(ModuleEventHandler.readAll(input), StandardCharsets.UTF_8));
        }
        if (metadata.getInt("schemaVersion") != 1) {
            PluginError.raise("invalid_bundled_module");
            return null;
        }
        String version = metadata.getString("version");
        // The metadata's officialUrl must equal this address built from its own version, so
        // metadata whose version and address disagree is rejected before anything is written.
        String officialUrl =
            "https://github.com/yt-dlp/yt-dlp/releases/download/" +
                version +
                "/yt-dlp";
        if (
            !Objects.equals(metadata.getString("officialUrl"), officialUrl)
        ) {
            PluginError.raise("invalid_bundled_module");
            return null;
        }
        String sha256 = metadata.getString("sha256");
        long size = metadata.getLong("sizeBytes");
        ModuleArtifact bundled = new ModuleArtifact(
            size,
            version,
            sha256,
            ""
        );
        validateArtifact(bundled);
        File target = resolveModuleFile(bundled);
        if (target.isFile()) {
            try {
                // Full check including the Python archive test; any exception counts as an
                // unusable copy.
                verifyArtifact(
                    ModuleArtifact.withPath(
                        bundled,
                        target.getCanonicalPath()
                    ),
                    true
                );
            } catch (Exception verificationFailure) {
                // Move the unusable copy aside so a fresh one can be extracted.
                File invalid = new File(
                    target.getParentFile(),
                    "yt-dlp.invalid-" + System.currentTimeMillis()
                );
                // A failed rename leaves the bad file in place, so extraction could not proceed;
                // storage_unavailable is raised instead.
                if (!target.renameTo(invalid)) {
                    PluginError.raise("storage_unavailable");
                    return null;
                }
            }
        }
        stage = "bundle_copy";
        // True either on first install or after the bad copy was renamed away; a copy that
        // verified is kept without copying again.
        if (!target.isFile()) {
            try (InputStream bundledArchive = context
                .getAssets()
                .open("module.yt-dlp.zip")) {
                copyVerifiedStream(bundledArchive, target, bundled, true);
            }
        }
        ModuleArtifact installed =
            ModuleArtifact.withPath(bundled, target.getCanonicalPath());
        stage = "module_integrity";
        // Checked again after extraction because this also confirms the file's canonical location
        // inside versionsDir and hashes the bytes now on disk.
        verifyArtifact(installed, true);
        loadModule(installed);
        return installed;
    }

    /**
     * Serializes schemaVersion 1 with active and previous, writing JSON null when previous is
     * absent, through AtomicFile so readers see either the old or the new content.
     */
    public final void writePointer(ActivePreviousState state)
        throws IOException,
        JSONException {
        stage = "pointer_commit";
        FileOutputStream output = activeFile.startWrite();
        try {
            JSONObject payload =
                new JSONObject()
                    .put("schemaVersion", 1)
                    .put("active", state.active.toJson())
                    .put(
                        "previous",
                        state.previous == null
                            ? JSONObject.NULL
                            : state.previous.toJson()
                    );
            output.write(
                payload.toString().getBytes(StandardCharsets.UTF_8)
            );
            // activeState changes only after finishWrite succeeds, so memory never runs ahead of
            // what is on disk.
            activeFile.finishWrite(output);
            activeState = state;
        } catch (Exception writeFailure) {
            // Discards the partial write and rethrows the original failure to the caller.
            activeFile.failWrite(output);
            throw writeFailure;
        }
    }

    /**
     * Copies an archive into its versioned folder unless a file is already there, then verifies
     * that stored file and returns it with its canonical path; verify decides whether the Python
     * archive check also runs.
     */
    public final ModuleArtifact storeArtifact(
        File archive,
        ModuleArtifact source,
        boolean verify
    ) throws IOException,
        NoSuchAlgorithmException,
        JSONException,
        PluginError {
        File target = resolveModuleFile(source);
        // A cheap length check before any copying; for example a 999-byte file declared as 1000
        // bytes fails at once.
        if (archive.length() != source.size) {
            PluginError.raise("artifact_integrity_failed");
            return null;
        }
        // An existing target is not overwritten; verifyArtifact below still re-hashes it.
        if (!target.isFile()) {
            try (FileInputStream input = new FileInputStream(archive)) {
                copyVerifiedStream(input, target, source, verify);
            }
        }
        ModuleArtifact stored =
            ModuleArtifact.withPath(source, target.getCanonicalPath());
        verifyArtifact(stored, verify);
        return stored;
    }

    /**
     * Logs only in debuggable builds, cutting the message to its first 2400 characters.
     */
    public final void logDiagnostic(String prefix) {
        int debuggable = ApplicationInfo.FLAG_DEBUGGABLE;
        int applicationFlags = context.getApplicationInfo().flags;
        if ((applicationFlags & debuggable) != 0) {
            String value = prefix;
            // A 3000-character diagnostic is logged as its first 2400 characters.
            if (value.length() > 2400) {
                value = value.substring(0, 2400);
            }
            Log.w("BeTheClipModules", value);
        }
    }

    public final void ensureStarted() {
        synchronized (startLock) {
            initialize();
        }
    }

    /**
     * Runs the whole startup sequence; called through ensureStarted so it holds startLock. Any
     * failure is caught, logged and reflected in supported rather than thrown.
     */
    public final void initialize() {
        // The flag is set in finally, so after the first attempt, successful or not, later calls
        // return immediately.
        if (bootstrapped) {
            return;
        }
        try {
            stage = "storage";
            // Checked before mkdirs so no folder is created when a path resolves outside the app's
            // files directory.
            checkStorageLayout();
            modulesDir.mkdirs();
            stagingDir.mkdirs();
            versionsDir.mkdirs();
            // Staging is prepared before any bundled extraction or download can write there.
            stagingCleaner.prepareStagingDirectory(stagingDir);
            stage = "interpreter";
            // The interpreter is process-wide and can be started only once, so an already running
            // one is reused.
            if (!Python.isStarted()) {
                Python.start(new AndroidPlatform(context));
            }
            stage = "pointer";
            ActivePreviousState state;
            // Missing means neither active.json nor its .bak exists, as on first launch; the
            // bundled module becomes active with no previous.
            boolean missingActive =
                !activeFile.getBaseFile().isFile() &&
                !new File(
                    activeFile.getBaseFile().getPath() + ".bak"
                ).isFile();
            if (missingActive) {
                state = new ActivePreviousState(
                    installBundledModule(),
                    null
                );
                writePointer(state);
            } else {
                // Any read, parse, schema or validation failure lands in the catch below and also
                // falls back to the bundled module.
                try (FileInputStream input = activeFile.openRead()) {
                    state =
                        parsePointer(
                            new JSONObject(
                                new String(
                                    ModuleEventHandler.readAll(input),
                                    StandardCharsets.UTF_8
                                )
                            )
                        );
                } catch (Exception ignored) {
                    // An unreadable pointer falls back to the bundled module.
                    state = new ActivePreviousState(
                        installBundledModule(),
                        null
                    );
                    writePointer(state);
                }
            }
            // Assigned before the withdrawal check so the outer catch can still treat a withdrawn
            // module as supported.
            activeState = state;
            // A withdrawn active module skips the fallback chain entirely: it is neither loaded
            // nor replaced, and the outer catch keeps supported true.
            if (isWithdrawn(state.active)) {
                throw new PluginError("module_withdrawn");
            }
            try {
                // Full verification, including the archive check, precedes loading; any failure in
                // either triggers the fallback chain.
                verifyArtifact(state.active, true);
                loadModule(state.active);
            } catch (Exception activeFailure) {
                // Try the previous module, then the bundled one.
                ModuleArtifact fallback;
                // When the previous module verifies and loads it becomes active; if it fails, the
                // bundled install, which loads itself, is used.
                if (state.previous != null) {
                    try {
                        verifyArtifact(state.previous, true);
                        loadModule(state.previous);
                        fallback = state.previous;
                    } catch (Exception previousFailure) {
                        fallback = null;
                    }
                } else {
                    fallback = null;
                }
                if (fallback == null) {
                    fallback = installBundledModule();
                }
                // The pointer is rewritten with the fallback as active and previous cleared, so
                // the failing artifact no longer appears in it.
                writePointer(new ActivePreviousState(fallback, null));
            }
            supported = true;
        } catch (Exception failure) {
            PluginError pluginError =
                failure instanceof PluginError
                    ? (PluginError) failure
                    : null;
            // For example an IOException during bundled install leaves supported false and logs
            // code=initialization_exception.
            supported =
                pluginError != null &&
                Objects.equals(pluginError.code, "module_withdrawn") &&
                activeState != null &&
                Python.isStarted();
            String errorCode =
                pluginError == null || pluginError.code == null
                    ? "initialization_exception"
                    : pluginError.code;
            // Records the stage, exception class and code; logDiagnostic writes nothing outside
            // debuggable builds.
            logDiagnostic(
                "stage=" +
                    stage +
                    " class=" +
                    failure.getClass().getSimpleName() +
                    " code=" +
                    errorCode
            );
        } finally {
            // Pending recovery runs only after a supported start and still under startLock when
            // reached through ensureStarted.
            if (supported) {
                recoverPending();
            }
            bootstrapped = true;
        }
    }

    /**
     * An artifact is withdrawn when an entry in the module-controls withdrawals array matches its
     * version, digest and size and names this runtime id. Malformed array text is logged and
     * treated as no withdrawals.
     */
    public final boolean isWithdrawn(ModuleArtifact artifact) {
        try {
            String text = context
                .getSharedPreferences("module-controls", Context.MODE_PRIVATE)
                .getString("withdrawals", "[]");
            JSONArray withdrawals;
            // The default "[]" means no withdrawals when the preference was never written.
            try {
                withdrawals = new JSONArray(text);
            } catch (Exception malformed) {
                logDiagnostic("code=control_state_invalid");
                return false;
            }
            // optString returns "" for a missing key and optLong returns 0, so an entry lacking
            // runtimeId or size never matches, since valid sizes start at 1.
            for (int index = 0; index < withdrawals.length(); index++) {
                JSONObject entry = withdrawals.getJSONObject(index);
                if (
                    Objects.equals(
                        entry.optString("version"),
                        artifact.version
                    ) &&
                    Objects.equals(
                        entry.optString("sha256"),
                        artifact.sha256
                    ) &&
                    entry.optLong("size") == artifact.size &&
                    Objects.equals(
                        entry.optString("runtimeId"),
                        "android-chaquopy17-py313-v1"
                    )
                ) {
                    return true;
                }
            }
            return false;
        } catch (Throwable failure) {
            // Errors such as a non-object array entry leave here unchanged without being declared.
            throw sneakyThrow(failure);
        }
    }

    /**
     * Refuses withdrawn artifacts, then asks Python's load_module to import the file. The reply
     * must report ok and echo this runtime id, version and digest. Otherwise the Python error
     * code, or module_startup_failed when none is given, is thrown.
     */
    public final void loadModule(ModuleArtifact artifact)
        throws JSONException, PluginError {
        if (isWithdrawn(artifact)) {
            PluginError.raise("module_withdrawn");
            return;
        }
        stage = "module_import";
        JSONObject response =
            callPython(
                "load_module",
                artifact.path,
                artifact.version,
                artifact.sha256,
                artifact.size
            );
        // Echoed fields are compared so a reply describing a different module or runtime is
        // rejected even when ok is true.
        if (
            !response.optBoolean("ok") ||
            !Objects.equals(
                response.optString("runtimeId"),
                "android-chaquopy17-py313-v1"
            ) ||
            !Objects.equals(
                response.optString("version"),
                artifact.version
            ) ||
            !Objects.equals(
                response.optString("sha256"),
                artifact.sha256
            )
        ) {
            JSONObject diagnostic = response.optJSONObject("debug");
            // Debug detail is logged only during startup, before bootstrapped is set.
            if (!bootstrapped && diagnostic != null) {
                logDiagnostic("startupDiagnostic=" + diagnostic);
            }
            throw new PluginError(
                Objects.requireNonNull(
                    response.optString("error", "module_startup_failed")
                )
            );
        }
    }

    /**
     * Turns pending.json into pendingModule when the file verifies by location, size and digest
     * without the archive check, is not withdrawn, was derived from the current active digest and
     * is not older. Any failure deletes the file, clears pendingModule and records an error code.
     */
    public final void recoverPending() {
        stage = "pending_recovery";
        // With neither the file nor its .bak present there is nothing to recover, and
        // activationError is left as it was.
        boolean missingPending =
            !pendingFile.getBaseFile().isFile() &&
            !new File(
                pendingFile.getBaseFile().getPath() + ".bak"
            ).isFile();
        if (missingPending) {
            return;
        }
        try (FileInputStream input = pendingFile.openRead()) {
            JSONObject root =
                new JSONObject(new String(ModuleEventHandler.readAll(input), StandardCharsets.UTF_8));
            if (root.getInt("schemaVersion") != 1) {
                throw new PluginError("invalid_pointer");
            }
            JSONObject moduleJson = root.getJSONObject("module");
            String version = moduleJson.getString("version");
            String sha256 = moduleJson.getString("sha256");
            long size = moduleJson.getLong("size");
            String path = moduleJson.getString("path");
            ModuleArtifact artifact =
                new ModuleArtifact(size, version, sha256, path);
            // verify is false, so only location, size and digest are checked here, not the Python
            // archive test.
            verifyArtifact(artifact, false);
            if (isWithdrawn(artifact)) {
                throw new PluginError("module_withdrawn");
            }
            String sourceHash = root.getString("sourceHash");
            // The current pointer is read once so both the digest and version comparisons use the
            // same snapshot.
            ActivePreviousState current = activeState;
            String activeHash =
                current == null || current.active == null
                    ? null
                    : current.active.sha256;
            // A pending module is only kept if it was built from the active one and is not older.
            if (Objects.equals(sourceHash, activeHash)) {
                String activeVersion = activeState.active.version;
                Pattern pendingPattern = Pattern.compile("[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}");
                if (!pendingPattern.matcher(artifact.version).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Pattern activePattern = Pattern.compile("[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}");
                if (!activePattern.matcher(activeVersion).matches()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Both versions have fixed field widths, so string order matches numeric order:
                // "2024.10.02" sorts after "2024.09.30" because '1' beats '0' at the sixth
                // character. An equal version is kept.
                if (artifact.version.compareTo(activeVersion) >= 0) {
                    pendingModule =
                        new PendingActivation(artifact, sourceHash);
                    return;
                }
            }
            throw new PluginError("stale_pending");
        } catch (Exception failure) {
            // Any rejection, including JSON or IO errors, removes the file so it is not offered
            // again.
            pendingFile.delete();
            pendingModule = null;
            PluginError pluginError =
                failure instanceof PluginError
                    ? (PluginError) failure
                    : null;
            // Non-PluginError failures are reported as artifact_integrity_failed.
            activationError =
                pluginError == null || pluginError.code == null
                    ? "artifact_integrity_failed"
                    : pluginError.code;
        }
    }

    /**
     * Starts one module job on moduleExecutor, or answers runtime_busy when another holds
     * busyCount.
     */
    public final void runOperation(
        ResultCallback result,
        String id,
        Function0 operation
    ) {
        // compareAndSet makes the check and claim one step, so two callers cannot both start.
        if (!busyCount.compareAndSet(0, 1)) {
            result.error("runtime_busy", "A module operation is active", null);
            return;
        }
        // A null id leaves nothing for cancelModuleRequest to match.
        activeOperation = id == null ? null : new FrameSizeController(id);
        try {
            moduleExecutor.execute(
                new ThreeSlotRunnable(
                    this,
                    operation,
                    result,
                    12
                )
            );
        } catch (RejectedExecutionException closed) {
            // A rejected submission undoes both claims so later calls are not refused forever,
            // then reports cancelled.
            activeOperation = null;
            busyCount.set(0);
            result.error("cancelled", "Module host closed before execution", null);
        }
    }

    /**
     * Reads each volatile once into locals so all fields describe one snapshot; the withdrawal
     * preference is read on each call.
     */
    public final Map buildStatus() {
        ActivePreviousState current = activeState;
        ModuleArtifact active =
            current == null ? null : current.active;
        ModuleArtifact previous =
            current == null ? null : current.previous;
        PendingActivation pending = pendingModule;
        // runtimeId appears only when a pointer exists and the interpreter runs; activeUsable
        // additionally requires supported and a non-withdrawn active module; activationState is
        // pending whenever pendingModule is set.
        return MapUtils.mapOf(
            new KeyValue(
                "supported",
                supported
            ),
            new KeyValue(
                "runtimeId",
                current == null || !Python.isStarted()
                    ? null
                    : "android-chaquopy17-py313-v1"
            ),
            new KeyValue(
                "activeVersion",
                active == null ? null : active.version
            ),
            new KeyValue(
                "activeSha256",
                active == null ? null : active.sha256
            ),
            new KeyValue(
                "activeSize",
                active == null ? null : active.size
            ),
            new KeyValue(
                "activeWithdrawn",
                active != null && isWithdrawn(active)
            ),
            new KeyValue(
                "activeUsable",
                supported &&
                    active != null &&
                    !isWithdrawn(active)
            ),
            new KeyValue(
                "previousVersion",
                previous == null ? null : previous.version
            ),
            new KeyValue(
                "previousSha256",
                previous == null ? null : previous.sha256
            ),
            new KeyValue(
                "previousSize",
                previous == null ? null : previous.size
            ),
            new KeyValue(
                "pendingVersion",
                pending == null
                    ? null
                    : pending.artifact.version
            ),
            new KeyValue(
                "pendingSha256",
                pending == null
                    ? null
                    : pending.artifact.sha256
            ),
            new KeyValue(
                "pendingSize",
                pending == null
                    ? null
                    : pending.artifact.size
            ),
            new KeyValue(
                "activationState",
                pending == null
                    ? "complete"
                    : "pending"
            ),
            new KeyValue("lastActivationError", activationError),
            new KeyValue("busyJobs", busyCount.get())
        );
    }

    // Path is rebuilt from the version and digest.
    public final File resolveModuleFile(ModuleArtifact Artifact)
        throws IOException, PluginError {
        // The layout is checked first so a folder that resolves elsewhere is never used to build
        // the path.
        checkStorageLayout();
        File directory = new File(
            versionsDir,
            Artifact.version + "-" + Artifact.sha256
        );
        File target = new File(directory, "yt-dlp");
        // The canonical comparison rejects a target that resolves away from
        // versionsDir/<version>-<sha256>, such as through a link inside the versions tree.
        if (
            !Objects.equals(
                target.getCanonicalFile(),
                new File(
                    versionsDir.getCanonicalFile(),
                    Artifact.version +
                        "-" +
                        Artifact.sha256 +
                        "/yt-dlp"
                )
            )
        ) {
            PluginError.raise("invalid_storage_path");
            return null;
        }
        return target;
    }

    /**
     * Schedules the activation task when startup finished, the runtime is supported, nothing is
     * shutting down and a pending module exists.
     */
    public final void activatePendingIfReady() {
        // compareAndSet is the last test, so the counter is claimed only after every other
        // condition passed; placed earlier it could stay at 1 on an early return.
        if (
            !bootstrapped ||
            !supported ||
            shutdown.get() ||
            pendingModule == null ||
            !busyCount.compareAndSet(0, 1)
        ) {
            return;
        }
        try {
            // A rejected task releases the counter and leaves pendingModule for a later attempt.
            moduleExecutor.execute(
                new ManagerRunnable(22, this)
            );
        } catch (RejectedExecutionException closed) {
            busyCount.set(0);
        }
    }

    /**
     * Each of modules, staging and versions must resolve to its expected place under the canonical
     * files directory; a link pointing elsewhere raises invalid_storage_path.
     */
    public final void checkStorageLayout() throws IOException, PluginError {
        // The root is canonicalized too, so both sides of each comparison use resolved paths.
        File root = context.getFilesDir().getCanonicalFile();
        boolean valid =
            Objects.equals(
                    modulesDir.getCanonicalFile(),
                    new File(root, "modules")
                ) &&
            Objects.equals(
                    stagingDir.getCanonicalFile(),
                    new File(root, "modules/staging")
                ) &&
            Objects.equals(
                    versionsDir.getCanonicalFile(),
                    new File(root, "modules/versions")
                );
        if (!valid) {
            PluginError.raise("invalid_storage_path");
        }
    }

    /**
     * Asks Python's verify_archive to check the file by canonical path; the reply must report ok
     * and echo version, digest and size.
     */
    public final void verifyArchive(File archive, ModuleArtifact Artifact)
        throws IOException, JSONException, PluginError {
        JSONObject response =
            callPython(
                "verify_archive",
                archive.getCanonicalPath(),
                Artifact.version,
                Artifact.sha256,
                Artifact.size
            );
        // A size echoed as anything but the expected number, including a missing size read as 0,
        // fails the check.
        if (
            !response.optBoolean("ok") ||
            !Objects.equals(
                response.optString("version"),
                Artifact.version
            ) ||
            !Objects.equals(
                response.optString("sha256"),
                Artifact.sha256
            ) ||
            response.optLong("size") != Artifact.size
        ) {
            // Debug detail is logged only during startup.
            if (!bootstrapped) {
                JSONObject diagnostic =
                    response.optJSONObject("debug");
                if (diagnostic != null) {
                    logDiagnostic(
                        "archiveDiagnostic=" + diagnostic
                    );
                }
            }
            throw new PluginError(
                Objects.requireNonNull(
                    response.optString("error", "archive_unsupported")
                )
            );
        }
    }

    /**
     * Checks an artifact on disk in increasing cost: field formats, then location inside
     * versionsDir, file presence and exact length, then a streamed SHA-256, and last, when verify
     * is true, the Python archive check.
     */
    public final void verifyArtifact(ModuleArtifact Artifact, boolean verify)
        throws IOException,
        NoSuchAlgorithmException,
        JSONException,
        PluginError {
        validateArtifact(Artifact);
        // The stored path is canonicalized and must equal the path rebuilt from version and
        // digest, so a pointer cannot aim at some other file.
        File file = new File(Artifact.path).getCanonicalFile();
        if (
            !Objects.equals(
                    file.getPath(),
                    resolveModuleFile(Artifact)
                        .getCanonicalPath()
                ) ||
            !file.getPath().startsWith(
                versionsDir.getCanonicalPath() + File.separator
            ) ||
            !file.isFile() ||
            file.length() != Artifact.size
        ) {
            PluginError.raise("artifact_integrity_failed");
            return;
        }
        // Hashing in 64 KiB chunks keeps memory flat for files up to the 32 MiB limit.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        }
        // The formatted digest must equal the stored lowercase value exactly.
        String actual = ByteArrays.joinToString(digest.digest(), "", new ByteHexFormatter(12), 30);
        if (!actual.equals(Artifact.sha256)) {
            PluginError.raise("artifact_integrity_failed");
            return;
        }
        // Recovery passes false to skip the Python check.
        if (verify) {
            verifyArchive(file, Artifact);
        }
    }

    /**
     * Copies a stream into target through a sibling temporary file, checking size and digest
     * before the file appears under its final name; closing the source is left to the caller.
     */
    public final void copyVerifiedStream(
        InputStream source,
        File target,
        ModuleArtifact Artifact,
        boolean verify
    ) throws IOException, NoSuchAlgorithmException, JSONException, PluginError {
        long maximumSize = Artifact.size;
        // The mkdirs result is not checked; a missing folder makes the FileOutputStream below fail
        // with IOException.
        target.getParentFile().mkdirs();
        // A fixed name; FileOutputStream truncates any leftover from an earlier run.
        File partial = new File(target.getParentFile(), "yt-dlp.copying");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            long total = 0;
            try (FileOutputStream output = new FileOutputStream(partial)) {
                byte[] buffer = new byte[64 * 1024];
                int count;
                while ((count = source.read(buffer)) != -1) {
                    total += count;
                    // Copying stops as soon as the running total passes the expected size or 32
                    // MiB: with size 1000 and a 1001-byte stream, the chunk that reaches 1001
                    // fails.
                    if (total > maximumSize || total > 32 * 1024 * 1024) {
                        throw new PluginError("artifact_integrity_failed");
                    }
                    digest.update(buffer, 0, count);
                    output.write(buffer, 0, count);
                }
                // Flushed to storage before the rename, so the final name never points at
                // unwritten data.
                output.getFD().sync();
            }
            // A stream shorter than expected fails here after the loop, as does any digest
            // mismatch.
            if (
                total != maximumSize ||
                !ByteArrays.joinToString(digest.digest(), "", new ByteHexFormatter(12), 30).equals(
                    Artifact.sha256
                )
            ) {
                throw new PluginError("artifact_integrity_failed");
            }
            if (verify) {
                verifyArchive(partial, Artifact);
            }
            // Renaming within the same folder publishes the complete file in one step.
            if (!partial.renameTo(target)) {
                throw new PluginError("storage_unavailable");
            }
        } finally {
            // Runs on both success and failure; after a successful rename the temporary no longer
            // exists.
            if (partial.exists()) {
                partial.delete();
            }
        }
    }

    /**
     * The module channel: getModuleStatus, downloadModuleUpdate {url, size, timeoutMs},
     * cancelModuleDownload {path}, applyModuleUpdate {path, version, runtimeId, sha256, size},
     * rollbackModule {sequence, expiresAt, runtimeId, source*, target*}, resolveModuleRequest
     * {requestId, payload} and cancelModuleRequest {requestId}. Module jobs run one at a time through
     * runOperation; status is built on the background executor.
     */
    public final void handleCall(FrameSizeController call, ResultCallback result) {
        // Each branch either answers result itself or hands it to the task it starts.
        String method = (String) call.method;
        try {
            switch (method) {
                case "getModuleStatus":
                    // ensureStarted can run the full startup, including interpreter start and
                    // hashing, so it is kept off the calling thread.
                    backgroundExecutor.execute(() -> {
                        ensureStarted();
                        Map status = buildStatus();
                        // The answer is posted to the main thread's looper.
                        mainHandler.post(() -> result.success(status));
                    });
                    return;
                case "applyModuleUpdate":
                    // Apply and rollback share RollbackTask and differ only in the last argument;
                    // both pass a null id, so cancelModuleRequest cannot match them.
                    runOperation(result, null, new RollbackTask(this, call, 1));
                    return;
                case "rollbackModule":
                    runOperation(result, null, new RollbackTask(this, call, 0));
                    return;
                case "downloadModuleUpdate": {
                    LinkedHashMap<String, Object> arguments = toArgumentMap(call);
                    Object url = arguments.get("url");
                    Object size = arguments.get("size");
                    Object timeout = arguments.get("timeoutMs");
                    // url must be a String, size a Number from 1 to 32 MiB and timeoutMs at least
                    // 1; a size of 0 or 40 MiB gives invalid_arguments.
                    if (!(url instanceof String) || !(size instanceof Number) || !(timeout instanceof Number)
                        || ((Number) size).longValue() < 1 || ((Number) size).longValue() > 32 * 1024 * 1024
                        || ((Number) timeout).longValue() < 1) {
                        throw new PluginError("invalid_arguments");
                    }
                    // Each download gets its own folder under staging, named module-update- plus a
                    // dashless random UUID.
                    File updateDir = new File(
                        stagingCleaner.prepareStagingDirectory(stagingDir),
                        "module-update-" + UUID.randomUUID().toString().replace("-", "")
                    );
                    // mkdirs returns false when the folder cannot be made or already exists;
                    // either gives storage_unavailable.
                    if (!updateDir.mkdirs()) {
                        throw new PluginError("storage_unavailable");
                    }
                    // This path is the handle returned to the caller and the key used by
                    // cancelModuleDownload.
                    String path = new File(updateDir, "yt-dlp").getPath();
                    ConnectionEntry entry = new ConnectionEntry();
                    // Registered before the download starts so a cancel issued at once can find
                    // it.
                    assetExtractor.downloads.put(path, entry);
                    // On success the download's map gets the path added; on error the per-download
                    // folder is deleted, which File.delete does only when the folder is already
                    // empty.
                    ResultCallback reply = new ResultCallback() {
                        @Override
                        public void success(Object value) {
                            LinkedHashMap<String, Object> done = new LinkedHashMap<>((Map<String, Object>) value);
                            done.put("path", path);
                            result.success(done);
                        }

                        @Override
                        public void error(String code, String message, Object details) {
                            new File(path).getParentFile().delete();
                            result.error(code, message, details);
                        }

                        @Override
                        public void notImplemented() {
                            result.notImplemented();
                        }
                    };
                    // Runs on the pool's executor with the timeout, url, entry and expected size,
                    // answering through reply.
                    assetExtractor.executor.execute(new ArtifactDownloader(assetExtractor, path,
                        ((Number) timeout).longValue(), (String) url, entry, ((Number) size).longValue(), reply));
                    return;
                }
                case "cancelModuleDownload": {
                    // A missing, non-String or unknown path yields success(false).
                    Object path = toArgumentMap(call).get("path");
                    ConnectionEntry entry = path instanceof String ? assetExtractor.downloads.get(path) : null;
                    if (entry != null) {
                        // The flag is set before disconnecting so the download loop can tell a
                        // cancel from a network failure.
                        entry.cancelled.set(true);
                        java.net.HttpURLConnection connection = entry.connection;
                        if (connection != null) {
                            // Disconnect can block, so it runs on the background executor.
                            backgroundExecutor.execute(connection::disconnect);
                        }
                    }
                    // Reports whether a registered download was found, not whether it actually
                    // stopped.
                    result.success(entry != null);
                    return;
                }
                case "resolveModuleRequest": {
                    LinkedHashMap<String, Object> arguments = toArgumentMap(call);
                    Object requestId = arguments.get("requestId");
                    Object payload = arguments.get("payload");
                    if (!(requestId instanceof String) || !(payload instanceof String)) {
                        throw new PluginError("invalid_arguments");
                    }
                    // The request id becomes activeOperation's key, so cancelModuleRequest can
                    // target this request.
                    runOperation(result, (String) requestId, new SourceChannelTask(this, requestId, payload, 8));
                    return;
                }
                case "cancelModuleRequest": {
                    Object requestId = toArgumentMap(call).get("requestId");
                    FrameSizeController operation = activeOperation;
                    // Only the request running right now can match; a stale or unknown id returns
                    // false.
                    boolean matched = operation != null && Objects.equals(operation.method, requestId);
                    if (matched) {
                        ((AtomicBoolean) operation.cancelFlag).set(true);
                        // The module is told on another thread, since the module thread is busy with the request.
                        fileExecutor.execute(() -> {
                            try {
                                if (Python.isStarted()) {
                                    Python.getInstance().getModule(PYTHON_MODULE).callAttr("cancel", requestId);
                                }
                            } catch (Exception ignored) {
                                // The flag alone still ends the request as cancelled.
                            }
                        });
                    }
                    result.success(matched);
                    return;
                }
                default:
                    // Unknown method names are answered as not implemented.
                    result.notImplemented();
            }
        } catch (PluginError failure) {
            // Known failures become error codes without a message: PluginError keeps its code, a
            // closed executor reports cancelled, and IOException maps to storage_unavailable.
            // Other unchecked exceptions propagate to the caller.
            result.error(failure.code, null, null);
        } catch (RejectedExecutionException closed) {
            result.error("cancelled", "Module host closed before execution", null);
        } catch (IOException failure) {
            result.error("storage_unavailable", null, null);
        }
    }

    /** Where download progress events go; null stops them. */
    public final void setProgressSink(BillingListener sink) {
        assetExtractor.current = sink;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast performs no check and the original throwable is rethrown as
        // is; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
