/*
 * Combines several unrelated roles over six untyped fields, with each method group casting them to
 * its own types: encrypted account storage on disk, drawable tint lookup, playback period
 * tracking, retried delivery of observed values, event building, and routing of text-processing
 * activity results. In the storage role, filterFunction and accountDir hold the parent and account
 * directories, backupFile the account file, atomicFile its AtomicFile, currentToken the keystore
 * alias and metadata the cipher helper. saveAccount and loadAccount both start with
 * ensureDirectories, then use isSafeFile to see which files exist, getOrCreateKey for the key and
 * readAccountBytes for the contents. Storage failures surface as AuthException with
 * auth_storage_unavailable.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.util.AtomicFile;
import android.view.Surface;

import com.betheclip.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class AccountStore
{
    /**
     * Each method group reinterprets these six untyped slots. The six-argument constructor stores
     * codec setup objects in parameter order, and the no-argument constructor leaves every slot
     * null for callers to assign. The casts in each method assume the slots hold that method's
     * types, so a mismatch throws ClassCastException.
     */
    public Object filterFunction;
    public Object accountDir;
    public Object backupFile;
    public Object atomicFile;
    public Object currentToken;
    public Object metadata;
    
    public AccountStore(final DecoderInfo codecInfo, final MediaFormat mediaFormat, final AudioSource format, final Surface surface, final MediaCrypto crypto, final LoudnessHelper loudnessHelper) {
        this.filterFunction = codecInfo;
        this.accountDir = mediaFormat;
        this.backupFile = format;
        this.atomicFile = surface;
        this.currentToken = crypto;
        this.metadata = loudnessHelper;
    }
    
    public AccountStore() {
    }
    
    /**
     * Linear scan that returns on the first equal element; an empty array yields false, and a null
     * array throws NullPointerException when its length is read.
     */
    public static boolean contains(final int n, final int[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            if (array[i] == n) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * ColorStateList picks the first spec that matches the view state, so disabled must come
     * before pressed and focused, and STATE_EMPTY comes last as the catch-all. Pressed and focused
     * share the ColorBlend.composite of the highlight and base color, and getTintList passes base
     * 0 for borderless buttons.
     */
    public static ColorStateList createDisabledStateList(final Context context, final int baseColor) {
        final int highlight = ThemeUtils.getThemeColor(context, R.attr.colorControlHighlight);
        final int disabled = ThemeUtils.getDisabledThemeColor(context, R.attr.colorButtonNormal);
        return new ColorStateList(new int[][] { ThemeUtils.STATE_DISABLED, ThemeUtils.STATE_PRESSED, ThemeUtils.STATE_FOCUSED, ThemeUtils.STATE_EMPTY }, new int[] { disabled, ColorBlend.composite(highlight, baseColor), ColorBlend.composite(highlight, baseColor), baseColor });
    }
    
    /**
     * Chooses which queued period id corresponds to what the source is playing. It computes the
     * current period uid and, outside ads, the next ad group index, then returns the first list
     * entry accepted by matchesPeriod. The supplied mediaPeriodId is tried only when the list is
     * empty, and with no match the result is null.
     */
    public static MediaPeriodId findMatchingPeriod(final PlaybackSource source, final SourceSettings list, final MediaPeriodId mediaPeriodId, final Period period) {
        final StreamState timeline = source.timeline();
        final int periodIndex = source.periodIndex();
        Object periodUid;
        // With an empty timeline the uid stays null, and since equals(null) is false under the
        // Object.equals contract, no entry can match.
        if (timeline.isEmpty()) {
            periodUid = null;
        }
        else {
            periodUid = timeline.getUidOfPeriod(periodIndex);
        }
        // Stays -1 while an ad plays or the timeline is empty.
        int adGroupIndex = -1;
        if (!source.playingAd() && !timeline.isEmpty()) {
            // The lookup position is relative to the period start: if toMicros returns 5,000,000
            // and positionInWindowUs is 1,000,000, the ad group after 4,000,000 µs is requested.
            adGroupIndex = timeline.getPeriod(periodIndex, period, false).getAdGroupIndexAfterPositionUs(AudioConstants.toMicros(source.contentPosition()) - period.positionInWindowUs);
        }
        for (int i = 0; i < list.size(); ++i) {
            final MediaPeriodId mediaPeriodId2 = (MediaPeriodId)list.get(i);
            if (matchesPeriod(mediaPeriodId2, periodUid, source.playingAd(), source.adGroup(), source.adIndex(), adGroupIndex)) {
                return mediaPeriodId2;
            }
        }
        // A non-empty list with no match returns null even if mediaPeriodId itself would match.
        if (list.isEmpty() && mediaPeriodId != null && matchesPeriod(mediaPeriodId, periodUid, source.playingAd(), source.adGroup(), source.adIndex(), adGroupIndex)) {
            return mediaPeriodId;
        }
        return null;
    }
    
    /**
     * Requires a non-null periodUid on the entry, since equals is called on it. During an ad the
     * entry must name the same ad group and ad index. For content it must have adGroupIndex -1 and
     * the same next ad group, e.g. content before group 2 only matches an id whose
     * nextAdGroupIndex is 2.
     */
    public static boolean matchesPeriod(final MediaPeriodId mediaPeriodId, final Object periodUid, final boolean playingAd, final int adGroupIndex, final int adIndexInGroup, final int nextAdGroupIndex) {
        final Object uid = mediaPeriodId.periodUid;
        final int groupIndex = mediaPeriodId.adGroupIndex;
        if (!uid.equals(periodUid)) {
            return false;
        }
        return playingAd && groupIndex == adGroupIndex && mediaPeriodId.adIndexInAdGroup == adIndexInGroup || !playingAd && groupIndex == -1 && mediaPeriodId.nextAdGroupIndex == nextAdGroupIndex;
    }
    
    // Reports an existing account file that is not a private regular file of bounded size.
    public static boolean isSafeFile(final File file) throws ErrnoException {
        final StructStat lstat;
        try {
            // lstat does not follow symbolic links, so a link reports its own mode and fails the
            // regular-file test below.
            lstat = Os.lstat(file.getAbsolutePath());
        }
        catch (final ErrnoException e) {
            // Only ENOENT means the file is absent and gives false; any other errno propagates to
            // the caller.
            if (e.errno != OsConstants.ENOENT) {
                throw e;
            }
            return false;
        }
        // Accepted files are regular, have exactly one hard link, belong to this process's uid and
        // hold at most 32808 bytes; e.g. a 32809-byte file, or one with a second hard link, is
        // rejected.
        final boolean safe = OsConstants.S_ISREG(lstat.st_mode) && lstat.st_nlink == 1L && lstat.st_uid == android.os.Process.myUid() && lstat.st_size <= 32808L;
        final Set codes = AuthException.codes;
        if (safe) {
            return true;
        }
        // An existing file that fails those checks is reported as auth_storage_unavailable with
        // the storage detail.
        AuthException.raise("auth_storage_unavailable", "storage");
        return false;
    }
    
    /**
     * Applies a color filter built from color and mode, falling back to DrawableManager.tintMode
     * when mode is null.
     */
    public static void tintDrawable(final Drawable drawable, final int color, PorterDuff.Mode mode) {
        Drawable mutate = drawable;
        // Mutating first keeps the filter from changing other drawables that share the same
        // constant state; when mutation is not allowed, the shared drawable is tinted directly.
        if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
            mutate = drawable.mutate();
        }
        if (mode == null) {
            mode = DrawableManager.tintMode;
        }
        final PorterDuff.Mode defaultMode = DrawableManager.tintMode;
        final PorterDuffColorFilter filter;
        // The filter lookup runs under the DrawableManager class monitor, the lock its static
        // synchronized methods also use.
        synchronized (DrawableManager.class) {
            filter = DrawableManager.getPorterDuffColorFilter(color, mode);
        }
        mutate.setColorFilter(filter);
    }
    
    /**
     * Adds a key/value pair to the autoMetadata map held in metadata, replacing any earlier value
     * for the same key; without a map it reports through ErrorReporter.fail.
     */
    public void putMetadata(final String s, final String s2) {
        final HashMap f = (HashMap)this.metadata;
        if (f != null) {
            f.put(s, s2);
            return;
        }
        ErrorReporter.fail("Property \"autoMetadata\" has not been set");
    }
    
    /**
     * Adds mediaPeriodId with the timeline it belongs to. That is the new streamState when it
     * still contains the period uid, and otherwise the timeline recorded by the previous
     * updateSnapshot. Null ids, and ids found in neither, are left out.
     */
    public void emitPeriod(final Mp4Extractor mp4Extractor, final MediaPeriodId mediaPeriodId, final StreamState streamState) {
        if (mediaPeriodId == null) {
            return;
        }
        if (streamState.getIndexOfPeriod(mediaPeriodId.periodUid) != -1) {
            mp4Extractor.put(mediaPeriodId, streamState);
            return;
        }
        final StreamState streamState2 = (StreamState)((ImmutableMap)this.backupFile).get(mediaPeriodId);
        if (streamState2 != null) {
            mp4Extractor.put(mediaPeriodId, streamState2);
        }
    }
    
    /**
     * Drives one delivery attempt for the value wrapped by key. currentToken holds the key of the
     * latest observe call, and each identity check silently stops this attempt once a newer value
     * has replaced it. The value must pass filterFunction, is handed to the accountDir action, is
     * checked again, then goes to the atomicFile handler, whose false result schedules a retry
     * through the backupFile dispatcher.
     */
    public void dispatchUpdate(final Allocator key) {
        final TextureFrameHandler filter = (TextureFrameHandler)this.filterFunction;
        if ((Allocator)this.currentToken != key) {
            return;
        }
        final Object value = key.value;
        // A value rejected before the action runs ends the cycle and clears the token.
        if (!(boolean)filter.invoke(value)) {
            this.currentToken = null;
            return;
        }
        ((ActionDispatcher)this.accountDir).invoke(value);
        // currentToken can change while the action runs, so the key is checked again before the
        // handler is called.
        if ((Allocator)this.currentToken != key) {
            return;
        }
        if (!(boolean)filter.invoke(value)) {
            return;
        }
        final boolean handled = (boolean)((TextureFrameHandler)this.atomicFile).invoke(value);
        if ((Allocator)this.currentToken != key) {
            return;
        }
        // Retries while attempts remain.
        if (!handled && --key.attemptsLeft != 0) {
            ((BinaryDispatchFunction)this.backupFile).invoke(value, new RetryCallback(this, key, 1));
            return;
        }
        // Reached on success or when attemptsLeft reaches zero; e.g. starting at 3, two failures
        // retry and a third ends the cycle, so the handler runs at most three times.
        this.currentToken = null;
    }
    
    /**
     * Validates the builder state and creates the EncodedEvent. Each missing required property
     * appends a space and its name, so missing transportName and eventMillis gives "Missing
     * required properties: transportName eventMillis". The Integer in accountDir is not checked
     * and may be null.
     */
    public EncodedEvent build2() {
        String s2 = "";
        if ((String)this.filterFunction == null) {
            s2 = " transportName";
        }
        String concat = s2;
        if ((EncodedPayload)this.backupFile == null) {
            concat = s2.concat(" encodedPayload");
        }
        String concat2 = concat;
        if ((Long)this.atomicFile == null) {
            concat2 = concat.concat(" eventMillis");
        }
        String concat3 = concat2;
        if ((Long)this.currentToken == null) {
            concat3 = concat2.concat(" uptimeMillis");
        }
        String concat4 = concat3;
        if ((HashMap)this.metadata == null) {
            concat4 = concat3.concat(" autoMetadata");
        }
        if (concat4.isEmpty()) {
            return new EncodedEvent((String)this.filterFunction, (Integer)this.accountDir, (EncodedPayload)this.backupFile, (Long)this.atomicFile, (Long)this.currentToken, (HashMap)this.metadata);
        }
        ErrorReporter.fail("Missing required properties:".concat(concat4));
        return null;
    }
    
    /**
     * Clears only currentToken and metadata. In the dispatch role this drops the pending key and
     * the last observed value, so observing the same value dispatches again; in the builder role
     * it clears uptimeMillis and autoMetadata.
     */
    public void reset() {
        this.currentToken = null;
        this.metadata = null;
    }
    
    // Reads the whole account file, rejecting files that are not private or out of size bounds.
    public byte[] readAccountBytes() throws ErrnoException, IOException {
        // fstat examines the descriptor that was opened rather than the path, so the checks and
        // the read apply to the same file.
        final FileInputStream stream = ((AtomicFile)this.atomicFile).openRead();
        final byte[] bytes;
        try {
            final StructStat fstat = Os.fstat(stream.getFD());
            boolean valid;
            if (OsConstants.S_ISREG(fstat.st_mode) && fstat.st_nlink == 1L && fstat.st_uid == android.os.Process.myUid()) {
                final long size = fstat.st_size;
                // Accepted sizes run from 41 to 32808 bytes inclusive; a 40-byte file fails.
                valid = 41L <= size && size < 32809L;
            }
            else {
                valid = false;
            }
            // The result goes to AuthChecks.reportFailure under the storage code before any bytes
            // are read.
            AuthChecks.reportFailure("auth_storage_unavailable", "storage", valid);
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            final byte[] chunk = new byte[4096];
            while (true) {
                final int read = stream.read(chunk);
                if (read < 0) {
                    break;
                }
                buffer.write(chunk, 0, read);
                // The running total is checked again after each chunk of up to 4096 bytes, so
                // content beyond 32808 bytes is reported even if the file grew after the fstat.
                AuthChecks.reportFailure("auth_storage_unavailable", "storage", buffer.size() <= 32808);
            }
            bytes = buffer.toByteArray();
        }
        catch (final Throwable t) {
            // The stream is closed on the error path, with the throwable passed along, and on the
            // normal path before the bytes are returned.
            MediaExportSupport.closeFinally(stream, t);
            throw t;
        }
        MediaExportSupport.closeFinally(stream, null);
        return bytes;
    }
    
    /**
     * Maps an AppCompat drawable resource id to its tint list. Checks run in order, the first hit
     * wins, and an unrecognised id returns null. The id arrays in accountDir, currentToken and
     * metadata are searched with contains.
     */
    public ColorStateList getTintList(final Context context, final int n) {
        if (n == R.drawable.abc_edit_text_material) {
            final int level = android.os.Build.VERSION.SDK_INT;
            return context.getColorStateList(R.color.abc_tint_edittext);
        }
        if (n == R.drawable.abc_switch_track_mtrl_alpha) {
            final int level = android.os.Build.VERSION.SDK_INT;
            return context.getColorStateList(R.color.abc_tint_switch_track);
        }
        if (n == R.drawable.abc_switch_thumb_material) {
            final int[][] array = new int[3][];
            final int[] array2 = new int[3];
            final ColorStateList list = ThemeUtils.getThemeColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful theme thumb list supplies the disabled and default colors directly;
            // otherwise the disabled color is derived from the colorSwitchThumbNormal attribute.
            // In both cases the checked state uses colorControlActivated.
            if (list != null && list.isStateful()) {
                array[0] = ThemeUtils.STATE_DISABLED;
                array2[0] = list.getColorForState(array[0], 0);
                array[1] = ThemeUtils.STATE_CHECKED;
                array2[1] = ThemeUtils.getThemeColor(context, R.attr.colorControlActivated);
                array[2] = ThemeUtils.STATE_EMPTY;
                array2[2] = list.getDefaultColor();
            }
            else {
                array[0] = ThemeUtils.STATE_DISABLED;
                array2[0] = ThemeUtils.getDisabledThemeColor(context, R.attr.colorSwitchThumbNormal);
                array[1] = ThemeUtils.STATE_CHECKED;
                array2[1] = ThemeUtils.getThemeColor(context, R.attr.colorControlActivated);
                array[2] = ThemeUtils.STATE_EMPTY;
                array2[2] = ThemeUtils.getThemeColor(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(array, array2);
        }
        if (n == R.drawable.abc_btn_default_mtrl_shape) {
            return createDisabledStateList(context, ThemeUtils.getThemeColor(context, R.attr.colorButtonNormal));
        }
        if (n == R.drawable.abc_btn_borderless_material) {
            return createDisabledStateList(context, 0);
        }
        if (n == R.drawable.abc_btn_colored_material) {
            return createDisabledStateList(context, ThemeUtils.getThemeColor(context, R.attr.colorAccent));
        }
        if (n == R.drawable.abc_spinner_mtrl_am_alpha || n == R.drawable.abc_spinner_textfield_background_material) {
            final int level = android.os.Build.VERSION.SDK_INT;
            return context.getColorStateList(R.color.abc_tint_spinner);
        }
        if (contains(n, (int[])this.accountDir)) {
            return ThemeUtils.getThemeColorStateList(context, R.attr.colorControlNormal);
        }
        if (contains(n, (int[])this.currentToken)) {
            final int level = android.os.Build.VERSION.SDK_INT;
            return context.getColorStateList(R.color.abc_tint_default);
        }
        if (contains(n, (int[])this.metadata)) {
            final int level = android.os.Build.VERSION.SDK_INT;
            return context.getColorStateList(R.color.abc_tint_btn_checkable);
        }
        if (n == R.drawable.abc_seekbar_thumb_material) {
            final int level = android.os.Build.VERSION.SDK_INT;
            return context.getColorStateList(R.color.abc_tint_seek_thumb);
        }
        return null;
    }
    
    /**
     * Returns the AndroidKeyStore secret key stored under the alias in currentToken. An existing
     * alias whose entry is not a SecretKey is reported as a keystore failure. A missing alias
     * produces a new key only when create is true and is reported otherwise.
     */
    public SecretKey getOrCreateKey(final boolean create) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        final KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore must be loaded before use; AndroidKeyStore takes a null load parameter.
        instance.load(null);
        final String alias = (String)this.currentToken;
        if (instance.containsAlias(alias)) {
            final Key key = instance.getKey(alias, null);
            SecretKey secretKey;
            if (key instanceof SecretKey) {
                secretKey = (SecretKey)key;
            }
            else {
                secretKey = null;
            }
            if (secretKey != null) {
                return secretKey;
            }
            AuthException.raise("auth_storage_unavailable", "keystore");
            return null;
        }
        final Set codes = AuthException.codes;
        if (create) {
            final KeyGenerator instance2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // AES-256 for GCM with no padding. Because randomized encryption is required, the
            // cipher, not the caller, must choose the IV when encrypting.
            instance2.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setKeySize(256).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true).build());
            final SecretKey generateKey = instance2.generateKey();
            return generateKey;
        }
        AuthException.raise("auth_storage_unavailable", "keystore");
        return null;
    }
    
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        boolean b = false;
        // Iterating a copy of the registered plugin set lets callbacks change the set during
        // delivery without disturbing this loop.
        final Iterator<Object> iterator = new HashSet<Object>((HashSet)this.backupFile).iterator();
        while (iterator.hasNext()) {
            final HashMap m = ((TextActionPlugin)iterator.next()).requests;
            // Each plugin that registered this request code gets the result once, since the entry
            // is removed as it is delivered; true is returned if any plugin matched.
            if (m.containsKey(requestCode)) {
                String stringExtra;
                // Any other result than RESULT_OK delivers null.
                if (resultCode == Activity.RESULT_OK) {
                    stringExtra = intent.getStringExtra("android.intent.extra.PROCESS_TEXT");
                }
                else {
                    stringExtra = null;
                }
                ((BillingCallbacks)m.remove(requestCode)).deliver(stringExtra);
                b = true;
            }
        }
        return b;
    }
    
    // Verifies the parent and account directories are private, creating the latter when asked.
    public boolean ensureDirectories(final boolean create) throws ErrnoException, IOException {
        // Runs the directory checks in order: the parent path contains no symbolic links, the
        // parent is a directory owned by this uid, then the account directory, then the three
        // account files. A missing account directory returns false unless create is true, in which
        // case it is created.
        final File dir = (File)this.accountDir;
        final File parent = (File)this.filterFunction;
        // Comparing the canonical and absolute forms detects a symbolic link or relative segment
        // anywhere in the parent path.
        final boolean canonical = Equality.same(parent.getCanonicalFile(), parent.getAbsoluteFile());
        final Set codes = AuthException.codes;
        if (canonical) {
            final StructStat parentStat = Os.lstat(parent.getAbsolutePath());
            if (OsConstants.S_ISDIR(parentStat.st_mode) && parentStat.st_uid == android.os.Process.myUid()) {
                try {
                    Os.lstat(dir.getAbsolutePath());
                }
                catch (final ErrnoException e) {
                    if (e.errno != OsConstants.ENOENT) {
                        throw e;
                    }
                    if (!create) {
                        return false;
                    }
                    if (!dir.mkdir()) {
                        AuthException.raise("auth_storage_unavailable", "storage");
                        return false;
                    }
                }
                // The directory is checked again with lstat, so a freshly made one gets the same
                // type, owner and path checks as one that already existed.
                final StructStat dirStat = Os.lstat(dir.getAbsolutePath());
                if (OsConstants.S_ISDIR(dirStat.st_mode) && dirStat.st_uid == android.os.Process.myUid() && Equality.same(dir.getCanonicalFile(), dir.getAbsoluteFile())) {
                    // These calls are made only for their checks: a missing file is fine, but one
                    // that exists and fails isSafeFile is reported.
                    isSafeFile((File)this.backupFile);
                    isSafeFile(new File(dir, "account.bin.bak"));
                    isSafeFile(new File(dir, "account.bin.new"));
                    return true;
                }
                AuthException.raise("auth_storage_unavailable", "storage");
                return false;
            }
            AuthException.raise("auth_storage_unavailable", "storage");
            return false;
        }
        AuthException.raise("auth_storage_unavailable", "storage");
        return false;
    }
    
    /**
     * Returns the stored AuthState, or null when the directory is missing or both the account file
     * and its .bak are absent. Decryption never creates a key. Any exception along the way is
     * reported as auth_storage_unavailable before null is returned.
     */
    public AuthState loadAccount() {
        final File dir = (File)this.accountDir;
        try {
            if (this.ensureDirectories(false)) {
                if (isSafeFile((File)this.backupFile) || isSafeFile(new File(dir, "account.bin.bak"))) {
                    final byte[] decoded = ((TypedHolder)this.metadata).decryptAuthBlob(this.getOrCreateKey(false), this.readAccountBytes());
                    try {
                        return MediaExportSupport.decodeAuthSnapshot(decoded);
                    }
                    finally {
                        // The decrypted bytes are zeroed whether decoding succeeds or throws.
                        Arrays.fill(decoded, 0, decoded.length, (byte)0);
                    }
                }
                // A leftover pending write without a committed file means an interrupted save.
                if (isSafeFile(new File(dir, "account.bin.new"))) {
                    throw new AuthException("auth_storage_unavailable", "storage");
                }
            }
            return null;
        }
        catch (final Exception ex) {
            AuthException.raise("auth_storage_unavailable", "storage");
            return null;
        }
    }
    
    /**
     * Starts delivery of o when the filter accepts it and it differs from the last observed value.
     * Installing a new Allocator token makes any dispatchUpdate still running for an older value
     * stop at its next token check.
     */
    public void observe(final Object o) {
        if (!(boolean)((TextureFrameHandler)this.filterFunction).invoke(o)) {
            return;
        }
        if (Equality.same(this.metadata, o)) {
            return;
        }
        this.metadata = o;
        final Allocator allocator = new Allocator(o);
        this.currentToken = allocator;
        ((BinaryDispatchFunction)this.backupFile).invoke(o, new RetryCallback(this, allocator, 0));
    }
    
    /**
     * Rebuilds the map from each tracked period id to its timeline and stores it in backupFile,
     * where emitPeriod finds it as the fallback on the next update. With no queued ids, the three
     * single ids are added with repeats skipped; otherwise every queued id is added, plus
     * atomicFile if the queue lacks it.
     */
    public void updateSnapshot(final StreamState streamState) {
        final Mp4Extractor mp4Extractor = new Mp4Extractor(4);
        if (((SourceSettings)this.accountDir).isEmpty()) {
            this.emitPeriod(mp4Extractor, (MediaPeriodId)this.currentToken, streamState);
            if (!Objects.equals((MediaPeriodId)this.metadata, (MediaPeriodId)this.currentToken)) {
                this.emitPeriod(mp4Extractor, (MediaPeriodId)this.metadata, streamState);
            }
            if (!Objects.equals((MediaPeriodId)this.atomicFile, (MediaPeriodId)this.currentToken) && !Objects.equals((MediaPeriodId)this.atomicFile, (MediaPeriodId)this.metadata)) {
                this.emitPeriod(mp4Extractor, (MediaPeriodId)this.atomicFile, streamState);
            }
        }
        else {
            for (int i = 0; i < ((SourceSettings)this.accountDir).size(); ++i) {
                this.emitPeriod(mp4Extractor, (MediaPeriodId)((SourceSettings)this.accountDir).get(i), streamState);
            }
            if (!((SourceSettings)this.accountDir).contains((MediaPeriodId)this.atomicFile)) {
                this.emitPeriod(mp4Extractor, (MediaPeriodId)this.atomicFile, streamState);
            }
        }
        this.backupFile = mp4Extractor.buildInternal(true);
    }
    
    /**
     * Encrypts state, writes it to the account file through AtomicFile, then reads it back. Any
     * exception, including a failed check, is reported as auth_storage_unavailable rather than
     * thrown.
     */
    public void saveAccount(final AuthState state) {
        final File dir = (File)this.accountDir;
        final AtomicFile file = (AtomicFile)this.atomicFile;
        try {
            this.ensureDirectories(true);
            // An existing account file means a key should already exist, so a key is generated
            // only on a first save; e.g. with account.bin.bak present and the alias missing,
            // getOrCreateKey reports a keystore failure instead of replacing the key.
            final boolean exists = isSafeFile((File)this.backupFile) || isSafeFile(new File(dir, "account.bin.bak")) || isSafeFile(new File(dir, "account.bin.new"));
            final byte[] encoded = MediaExportSupport.encodeAuthSnapshot(state);
            final byte[] encrypted;
            try {
                encrypted = ((TypedHolder)this.metadata).encryptAuthBlob(this.getOrCreateKey(!exists), encoded);
            }
            finally {
                // The plaintext encoding is zeroed even when encryption fails.
                Arrays.fill(encoded, 0, encoded.length, (byte)0);
            }
            FileOutputStream pending = null;
            try {
                final FileOutputStream output = file.startWrite();
                pending = output;
                // The new file's descriptor must belong to a regular file with one link, owned by
                // this uid, before anything is written to it.
                final StructStat fstat = Os.fstat(output.getFD());
                if (!OsConstants.S_ISREG(fstat.st_mode) || fstat.st_nlink != 1L || fstat.st_uid != android.os.Process.myUid()) {
                    throw new AuthException("auth_storage_unavailable", "storage");
                }
                output.write(encrypted);
                output.flush();
                // Flushing and syncing before finishWrite puts the bytes on disk before the write
                // is committed.
                output.getFD().sync();
                file.finishWrite(output);
                pending = null;
                // Reads the committed file back to confirm it holds exactly what was written.
                this.ensureDirectories(false);
                if (!Arrays.equals(this.readAccountBytes(), encrypted)) {
                    throw new AuthException("auth_storage_unavailable", "storage");
                }
            }
            catch (final Exception e) {
                // Only a write that was started and not yet committed is abandoned with failWrite.
                // After finishWrite, pending is null, so a failed read-back leaves the committed
                // file in place.
                if (pending != null) {
                    file.failWrite(pending);
                }
                throw e;
            }
        }
        catch (final Exception ex) {
            AuthException.raise("auth_storage_unavailable", "storage");
        }
    }
}
