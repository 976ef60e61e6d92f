/*
 * Gathers static helpers used elsewhere with an abstract contract for lock-free future state, in
 * which a subclass supplies the field writes and compare-and-set steps on waiters, listeners and
 * the value. The set helpers follow the Set equals and hashCode rules, so sets of different
 * implementations compare alike. reportUncaught hands an unhandled failure to the current thread.
 * certificateDigests and readPlatformFlags read signing and App Link state through PackageManager
 * and DomainVerificationManager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Compare-and-set steps on a future's state, done by a subclass; also set equality and hashing,
 * uncaught coroutine failures, and the signing-certificate digests of a package.
 */
public abstract class AtomicHelper {
    public abstract void putThread(WaiterNode waiter, Thread thread);

    public abstract void putNext(WaiterNode waiter, WaiterNode next);

    public abstract boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update);

    public abstract boolean casListeners(FutureState future, ListenerNode expect, ListenerNode update);

    public abstract boolean casValue(FutureState future, Object expect, Object update);

    /** Set equality: same size and every element of other in set. */
    public static boolean setEquals(Object other, Set set) {
        if (set == other) {
            return true;
        }
        if (other instanceof Set) {
            Set<?> o = (Set<?>) other;
            try {
                // Size is compared first, so a smaller set cannot pass just by containing every
                // element of other; a containsAll that throws on nulls or foreign types counts as
                // not equal.
                return set.size() == o.size() && set.containsAll(o);
            } catch (NullPointerException | ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    /** The hash of a set: the sum of its elements' hashes. */
    public static int setHash(Set set) {
        return sumHashCodes(set);
    }

    public static int sumHashCodes(Collection collection) {
        int hashCode = 0;
        for (Object o : collection) {
            // Null elements add 0, and the int sum wraps on overflow, as Set.hashCode requires.
            hashCode += o != null ? o.hashCode() : 0;
            hashCode = ~~hashCode;
        }
        return hashCode;
    }

    /** A failure no one handles: handed to the current thread's uncaught-exception handler. */
    public static void handleException(Object context, Throwable exception) {
        reportUncaught(context, exception);
    }

    public static void reportUncaught(Object context, Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        // When the thread reports no handler, the exception is dropped.
        if (handler != null) {
            handler.uncaughtException(thread, exception);
        }
    }

    /** The SHA-256 (lower-case hex) of each signing certificate of the package. */
    public static List certificateDigests(PackageManager packageManager, String packageName)
        throws PackageManager.NameNotFoundException {
        Signature[] signatures;
        PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        SigningInfo signingInfo = info.signingInfo;
        // A package with no signing info yields an empty list.
        if (signingInfo == null) {
            signatures = new Signature[0];
        } else if (signingInfo.hasMultipleSigners()) {
            // With several signers every current signer is digested; otherwise the whole signing
            // history is, so the certificates before a key rotation are included too.
            signatures = signingInfo.getApkContentsSigners();
        } else {
            signatures = signingInfo.getSigningCertificateHistory();
        }
        List<String> digests = new ArrayList<>();
        MessageDigest digest;
        try {
            // One digest instance is reused, because each digest() call finishes and resets it
            // before the next signature.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (Signature signature : signatures) {
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(signature.toByteArray())) {
                // Each byte becomes two lower-case hex digits, for example 0x0A gives 0a, so each
                // entry is 64 characters long.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            digests.add(hex.toString());
        }
        return digests;
    }

    /**
     * Host of the release OAuth return link (https://api.app.example/v1/native/return/android,
     * MediaUtil.parseAuthCallback), declared in the manifest as an autoVerify App Link.
     */
    public static final String RELEASE_RETURN_HOST = "api.app.example";

    /**
     * The two App Link flags of the release gate (API 31+, DomainVerificationManager): first
     * whether the user allows this package to handle its verified links, second whether the
     * platform has verified the release return host for it. Either is false when the platform
     * cannot tell, so the gate then stays closed.
     */
    public static KeyValue readPlatformFlags(Context context) throws PackageManager.NameNotFoundException {
        DomainVerificationManager manager = context.getSystemService(DomainVerificationManager.class);
        DomainVerificationUserState state = manager != null
                ? manager.getDomainVerificationUserState(context.getPackageName()) : null;
        if (state == null) {
            return new KeyValue(Boolean.FALSE, Boolean.FALSE);
        }
        Integer hostState = state.getHostToStateMap().get(RELEASE_RETURN_HOST);
        // A host missing from the map, or in any state other than verified, counts as not
        // verified.
        boolean verified = hostState != null && hostState == DomainVerificationUserState.DOMAIN_STATE_VERIFIED;
        return new KeyValue(state.isLinkHandlingAllowed(), verified);
    }
}
