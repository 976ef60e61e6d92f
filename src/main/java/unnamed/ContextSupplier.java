/*
 * Lazily produces one of two values from a Context, chosen by kind. Kind 0 builds an
 * AuthStateMachine over an AccountStore rooted in the app's no-backup files directory. It also
 * hands over a kind-1 supplier, so the state machine can run the release check when it needs it.
 * Any other kind collects signing evidence from the package manager and returns, as a Boolean,
 * whether ShareValidator.isTrustedSigner accepts it. Checked exceptions are rethrown unchanged
 * through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.util.AtomicFile;

import java.io.File;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class ContextSupplier
        implements Function0 {
    /**
     * 0 selects the state-machine factory; every other value selects the release check.
     */
    public final int kind;
    public final Context context;

    public ContextSupplier(Context context, int n) {
        this.kind = n;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        try {
            Context context = this.context;
            switch (this.kind) {
                case 0: {
                    AccountStore store = new AccountStore();
                    File noBackupFilesDir = context.getApplicationContext().getNoBackupFilesDir();
                    // The canonical form resolves symbolic links, so every path below starts from
                    // the real location; the IOException this may throw reaches the caller through
                    // sneakyThrow.
                    File canonicalFile = noBackupFilesDir.getCanonicalFile();
                    store.filterFunction = canonicalFile;
                    File accountDir = new File(canonicalFile, "betheclip-account-v1");
                    store.accountDir = accountDir;
                    File accountFile = new File(accountDir, "account.bin");
                    store.backupFile = accountFile;
                    store.atomicFile = new AtomicFile(accountFile);
                    // The token starts with the package name, so it differs between application
                    // ids.
                    store.currentToken = context.getPackageName() + ".betheclip.account.v1";
                    String packageName = context.getPackageName();
                    store.metadata = new TypedHolder(Objects.requireNonNull(packageName));
                    // Flag 2 marks a debuggable application.
                    boolean bl = (context.getApplicationInfo().flags & 2) != 0;
                    // Kind 1 falls into the default branch, so the state machine gets a deferred
                    // release check rather than a result computed now.
                    ContextSupplier releaseCheck = new ContextSupplier(context, 1);
                    return new AuthStateMachine(store, bl, releaseCheck);
                }
                default: {
                    // Starts false, so any failure during the lookups below makes the check return
                    // false.
                    boolean bl = false;
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        // 128 requests the application meta-data.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                        int n2 = Build.VERSION.SDK_INT;
                        KeyValue platformFlags;
                        // From API 31 the two platform flags are read from the device; on earlier
                        // versions both are false.
                        if (n2 >= 31) {
                            platformFlags = AtomicHelper.readPlatformFlags(context);
                        } else {
                            Boolean no = Boolean.FALSE;
                            platformFlags = new KeyValue(no, no);
                        }
                        kotlin.text.Regex pattern2 = ShareValidator.SHA256_PATTERN;
                        String string3 = context.getPackageName();
                        boolean bl3 = (applicationInfo.flags & 2) != 0;
                        BaseBundle metaData = applicationInfo.metaData;
                        // Missing meta-data or a missing key counts as not release-ready; the
                        // SHA-256 value is null in the same cases.
                        boolean bl4 = metaData != null && metaData.getBoolean("dev.local.videoeditor.auth.RELEASE_READY", false);
                        BaseBundle metaData1 = applicationInfo.metaData;
                        String releaseSha256 = metaData1 != null ? metaData1.getString("dev.local.videoeditor.auth.RELEASE_SHA256") : null;
                        String string4 = context.getPackageName();
                        // The digests of the package's signing certificates go into the evidence
                        // passed to ShareValidator.
                        List digests = AtomicHelper.certificateDigests(packageManager, string4);
                        boolean firstFlag = (Boolean) platformFlags.first;
                        boolean secondFlag = (Boolean) platformFlags.second;
                        AuthReleaseEvidence authReleaseEvidence = new AuthReleaseEvidence(string3, bl3, bl4, releaseSha256, digests, n2, firstFlag, secondFlag);
                        bl = ShareValidator.isTrustedSigner(authReleaseEvidence);
                    } catch (Exception exception) {
                        // Any failure leaves the release check unverified.
                    }
                    // Boxed into a Boolean because invoke returns Object.
                    return bl;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from invoke() unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
