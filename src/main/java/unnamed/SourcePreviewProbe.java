/*
 * Debug probe that works only in a debuggable build. It listens for broadcast actions prefixed
 * with the package name and saves the current source preview's texture as PNG and JSON files under
 * the app's files directory. The constructor registers the receiver on a main-thread Handler with
 * the DUMP permission. isCurrent reads activeSource and stale, and it gates captureSnapshot both
 * before and after the pixel readback. getCaptureFile allows only six fixed names inside one
 * subdirectory.
 */
package unnamed;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SourcePreviewProbe {
    public final Activity activity;
    public final String actionPrefix;
    public String activeSource;
    public boolean capturing;
    public final DebugSnapshotSupplier previewProvider;
    public final DebugSnapshotSupplier sourceProvider;
    public final LinkedHashSet listeners;
    public final Handler handler;
    public boolean registered;
    public boolean stale;
    public final ProbeReceiver receiver;

    public SourcePreviewProbe(Activity activity, DebugSnapshotSupplier debugSnapshotSupplier, DebugSnapshotSupplier debugSnapshotSupplier2) {
        // Calling getClass makes a null activity fail with NullPointerException before any field
        // is set.
        activity.getClass();
        this.activity = activity;
        this.sourceProvider = debugSnapshotSupplier;
        this.previewProvider = debugSnapshotSupplier2;
        // The Handler runs on the main looper, so broadcasts arrive on the UI thread, where the
        // views may be read.
        this.handler = new Handler(Looper.getMainLooper());
        this.actionPrefix = activity.getPackageName() + ".DEBUG_SOURCE_PREVIEW_";
        this.listeners = new LinkedHashSet();
        this.receiver = new ProbeReceiver(2, this);
        // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE. Non-debuggable builds skip
        // registration, and registered stays false.
        if ((activity.getApplicationInfo().flags & 2) != 0) {
            IntentFilter intentFilter = new IntentFilter();
            // Four actions are added, each the package-based prefix plus ENABLE, DISABLE, CAPTURE
            // or REDRAW, for example <package>.DEBUG_SOURCE_PREVIEW_CAPTURE.
            for (String action : (List<String>) ArrayHelpers.asList(new String[]{"ENABLE", "DISABLE", "CAPTURE", "REDRAW"})) {
                intentFilter.addAction(this.actionPrefix + action);
            }
            // API 33 and later go through CompatHelper. Older releases pass
            // android.permission.DUMP to registerReceiver, so only senders holding that permission
            // are delivered.
            if (Build.VERSION.SDK_INT >= 33) {
                Activity activity2 = this.activity;
                ProbeReceiver probeReceiver = this.receiver;
                Handler handler = this.handler;
                CompatHelper.registerDumpReceiver(activity2, probeReceiver, intentFilter, handler);
            } else {
                this.activity.registerReceiver(this.receiver, intentFilter, "android.permission.DUMP", this.handler);
            }
            this.registered = true;
        }
    }

    /**
     * The scale caps the longer side at 1280 pixels and never enlarges; each side is at least 1.
     * For 1920x1080 the scale is 1280/1920 ≈ 0.667, giving 1280x720, while 800x600 keeps scale
     * 1.0. Zero sizes divide to infinity, so the scale is 1.0 and the result is 1x1.
     */
    public static Bitmap createScaledBitmap(int i, int i2) {
        double dMin = Math.min(1.0d, 1280.0d / Math.max(i, i2));
        Bitmap bitmapCreateBitmap = Bitmap.createBitmap(Math.max(1, (int) (i * dMin)), Math.max(1, (int) (i2 * dMin)), Bitmap.Config.ARGB_8888);
        return bitmapCreateBitmap;
    }

    /**
     * Depth-first search of the view tree for the first RenderSurfaceView that is attached to a
     * window and shown. Children are visited in index order, and null is returned when none
     * qualifies.
     */
    public static SurfaceView findSurfaceView(View view) {
        RenderSurfaceView windowAttachedView = view instanceof RenderSurfaceView ? (RenderSurfaceView) view : null;
        if (windowAttachedView != null && windowAttachedView.isAttachedToWindow() && windowAttachedView.isShown()) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                childAt.getClass();
                SurfaceView surfaceViewFindSurfaceView = findSurfaceView(childAt);
                if (surfaceViewFindSurfaceView != null) {
                    return surfaceViewFindSurfaceView;
                }
            }
        }
        return null;
    }

    public final void captureSnapshot(EditorConfig editorConfig, String str, JSONObject jSONObject) throws IOException, JSONException {
        try {
            // Nothing is read or written unless this config still describes the current preview.
            if (isCurrent(editorConfig)) {
                TextureView textureView = editorConfig.texture;
                // An unavailable or zero-sized texture is recorded as textureCopyError, and no
                // readback is tried.
                if (!textureView.isAvailable() || textureView.getWidth() <= 0 || textureView.getHeight() <= 0) {
                    jSONObject.put("textureCopyError", "texture unavailable");
                } else {
                    Bitmap bitmapCreateScaledBitmap = createScaledBitmap(textureView.getWidth(), textureView.getHeight());
                    try {
                        // getBitmap fills the scaled bitmap. The finally block recycles that
                        // bitmap whether or not the PNG write succeeded.
                        Bitmap bitmap = textureView.getBitmap(bitmapCreateScaledBitmap);
                        bitmap.getClass();
                        writePng(bitmap, str + "-texture.png", jSONObject, "texture");
                    } catch (Exception e) {
                        // Only the exception's simple class name is recorded, and the JSON is
                        // still written below.
                        jSONObject.put("textureCopyError", e.getClass().getSimpleName());
                    } finally {
                        bitmapCreateScaledBitmap.recycle();
                    }
                }
                // Checked again after the readback: if the preview changed during the copy, no
                // JSON is written and the method just returns.
                if (isCurrent(editorConfig)) {
                    SurfaceTexture surfaceTexture2 = textureView.getSurfaceTexture();
                    jSONObject.put("textureTimestampAfterReadback", surfaceTexture2 != null ? Long.valueOf(surfaceTexture2.getTimestamp()) : null);
                    // The JSON file name is the label plus .json, so getCaptureFile accepts only
                    // the labels before and after.
                    File captureFile = getCaptureFile(str + ".json");
                    String string = jSONObject.toString(2);
                    string.getClass();
                    MediaExportSupport.writeUtf8Text(captureFile, string);
                    Log.d("BeTheClipSourcePreviewProbe", "captured label=" + str + " preview=" + editorConfig.previewId + " generation=" + editorConfig.generation);
                    return;
                }
            }
        } finally {
            // capturing is cleared on every exit, including exceptions and the stale-preview
            // returns.
            this.capturing = false;
        }
    }

    /**
     * Returns the supplied config only when it is not disabled and its cache matches one fixed
     * size and digest. Any other source yields null, which makes isCurrent false.
     */
    public final EditorConfig getCurrentSource() {
        EditorConfig editorConfig = (EditorConfig) this.sourceProvider.invoke();
        if (editorConfig != null && !editorConfig.disabled) {
            Cache cache = editorConfig.cache;
            if (cache.size == 1128375L && cache.digest.equalsIgnoreCase("0cd83d944a6ca7822b4a8306cecc60a36e859b041f6702c6a1ad9ead78924451")) {
                return editorConfig;
            }
        }
        return null;
    }

    /**
     * True only when all of these hold: a current source exists, the probe is not stale, and
     * activeSource equals this previewId. The current source must also have the same previewId,
     * the same generation and the very same TextureView instance.
     */
    public final boolean isCurrent(EditorConfig editorConfig) {
        String previewId = editorConfig.previewId;
        EditorConfig currentSource = getCurrentSource();
        return currentSource != null && !this.stale && Equality.areEqual(this.activeSource, previewId) && currentSource.previewId.equals(previewId) && currentSource.generation == editorConfig.generation && currentSource.texture == editorConfig.texture;
    }

    /**
     * Accepts only the six before/after names ending in -flutter.png, -texture.png or .json. The
     * debug-source-preview directory and the final file must each have matching canonical and
     * absolute paths, which rejects symlinked locations. Every failed check is reported through
     * ErrorReporter and returns null.
     */
    public final File getCaptureFile(String str) throws IOException {
        if (!SetUtils.setOf(new String[]{"before-flutter.png", "before-texture.png", "before.json", "after-flutter.png", "after-texture.png", "after.json"}).contains(str)) {
            ErrorReporter.report("Check failed.");
            return null;
        }
        File canonicalFile = this.activity.getFilesDir().getCanonicalFile();
        File file = new File(canonicalFile, "debug-source-preview");
        if (!Equality.areEqual(file.getCanonicalFile(), file.getAbsoluteFile())) {
            ErrorReporter.report("Check failed.");
            return null;
        }
        // mkdir creates just this one level; the parent comes from getFilesDir.
        if (!file.isDirectory() && !file.mkdir()) {
            ErrorReporter.report("Check failed.");
            return null;
        }
        File file2 = new File(file, str);
        if (Equality.areEqual(file2.getCanonicalFile(), file2.getAbsoluteFile())) {
            return file2;
        }
        ErrorReporter.report("Check failed.");
        return null;
    }

    /**
     * Writes the bitmap as PNG, closes the stream, then records the value read back from the file
     * and the bitmap size. The keys are prefixed with str2, for example texturePngSha256,
     * textureBitmapWidth and textureBitmapHeight.
     */
    public final void writePng(Bitmap bitmap, String str, JSONObject jSONObject, String str2) throws IOException, JSONException {
        File captureFile = getCaptureFile(str);
        FileOutputStream fileOutputStream = new FileOutputStream(captureFile);
        try {
            // A false result from compress throws. The catch closes the stream and still rethrows
            // the original throwable.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                throw new IllegalStateException("Check failed.");
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                MediaExportSupport.closeFinally(fileOutputStream, th);
            }
        }
        // On success the stream is closed before the file is read back for the digest.
        fileOutputStream.close();
        jSONObject.put(str2.concat("PngSha256"), MediaFileNames.readFile(captureFile, new DigestReader(5)).sha256);
        jSONObject.put(str2.concat("BitmapWidth"), bitmap.getWidth());
        jSONObject.put(str2.concat("BitmapHeight"), bitmap.getHeight());
    }
}
