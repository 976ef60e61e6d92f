/*
 * Drives the auth channel end to end through Engine calls, checking each reply's map, error code
 * or details, and the phases posted to auth_events. Each test first initializes the host with a
 * configuration. It then walks an attempt through begin, bind, browser launch, the redirect into
 * AuthCallbackActivity, claim and commit, with a generation number guarding each step. A process
 * restart is simulated by clearing StateNotifier.instance and building a new Engine, so state must
 * come back from the account file. The helpers build the argument maps and redirect URLs these
 * calls share.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import dev.local.videoeditor.auth.AuthCallbackActivity;
import unnamed.DeviceHost;
import unnamed.StateNotifier;

/**
 * The account jobs on channel dev.local.videoeditor/auth (events auth_events), with the OAuth redirect delivered
 * through AuthCallbackActivity. The account file is real (encrypted on disk) with the device's
 * (DeviceHost's) key store and file stats.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    /**
     * Base of the debug configuration. bind accepts AUTHORIZE, which is built under it, while an
     * authorization URL on another host comes back as auth_invalid_argument.
     */
    static final String DEBUG_URL = "http://127.0.0.1:8787/v1";
    static final String AUTHORIZE = DEBUG_URL + "/oauth/authorize?transaction=1";
    /**
     * The transaction id bound to every attempt. Redirects and request bodies echo it back as
     * transactionId.
     */
    static final String TX = "transaction-0123456789-abcdefghij-ABCDEFGHI";
    /**
     * The authorization code the redirects carry; every claim must return exactly this code in
     * exchangeBody.
     */
    static final String CODE = "authcode-0123456789-abcdefghij-ABCDEFGHIJKL";

    /** A fresh process: no auth singleton. */
    @Before
    @After
    public void freshProcess() {
        // Running both before and after each test keeps auth state from leaking between tests,
        // whatever order they run in.
        StateNotifier.instance = null;
    }

    @Test
    public void initializeRestoresStoredStateAndInterruptsForeignAttempt() throws Exception {
        Engine e = new Engine();
        Map first = e.call("auth", "initializeAuthHost", debugConfig()).map();
        // A first initialization starts at generation 0 with no credential, and getAuthStatus then
        // returns the very same map.
        assertEquals(0L, generation(first));
        assertEquals(true, first.get("oauthSupported"));
        assertEquals(false, first.get("hasCredential"));
        assertEquals(first, e.call("auth", "getAuthStatus", null).map());
        // Leaves an email attempt pending at generation 0, so the restart below finds one in
        // flight.
        begin(e, "op-email", 0, "email", null);

        // A new process: the state comes back from the encrypted account file.
        StateNotifier.instance = null;
        Map restored = new Engine().call("auth", "initializeAuthHost", debugConfig()).map();
        assertEquals(first.get("installationId"), restored.get("installationId"));
        // The email attempt the earlier instance left in flight is interrupted.
        assertNull(restored.get("pending"));
        // The restored generation is asserted as exactly 2, two past the first instance's 0.
        assertEquals(2L, generation(restored));
        assertEquals(true, restored.get("interrupted"));
    }

    @Test
    public void redirectIntoRestartedProcessCompletesBoundAttempt() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        Map begun = begin(e, "op-1", 0, "oauth", "apple");
        // The attempt is bound before the process dies, so the stored state already holds its
        // transaction.
        bind(e, (String) begun.get("operationHandle"));
        // The process dies while the browser is open; the redirect starts a new one before the app
        // initializes: the stored configuration is loaded to take it.
        StateNotifier.instance = null;
        Engine restarted = new Engine();
        AuthCallbackActivity callback = redirect(callbackUrl((Map) begun.get("initBody"), "code=" + CODE));
        assertEquals(MainActivity.class.getName(), shadowOf(callback).getNextStartedActivity().getComponent().getClassName());
        // Initializing after the redirect shows the attempt as callback_ready. Claiming with the
        // handle from before the restart returns the redirect's code, so handles survive a
        // restart.
        Map status = restarted.call("auth", "initializeAuthHost", debugConfig()).map();
        assertEquals("callback_ready", ((Map) status.get("pending")).get("phase"));
        assertEquals(CODE, ((Map) restarted.call("auth", "claimOAuthResult", Engine.map("operationHandle", begun.get("operationHandle")))
                .map().get("exchangeBody")).get("code"));
    }

    @Test
    public void tamperedOrForeignAccountFileIsRefused() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        // The account file under the no-backup files directory, read and rewritten directly so it
        // can be corrupted.
        Path file = e.activity.getNoBackupFilesDir().toPath().resolve("betheclip-account-v1/account.bin");
        byte[] stored = Files.readAllBytes(file);
        // A flipped byte fails the authenticated decryption.
        stored[stored.length - 1] ^= 1;
        Files.write(file, stored);
        StateNotifier.instance = null;
        Engine restarted = new Engine();
        // A fresh process that reads the corrupted file fails initialization with
        // auth_storage_unavailable.
        assertEquals("auth_storage_unavailable", restarted.call("auth", "initializeAuthHost", debugConfig()).code);
        // Once storage failed, the process keeps refusing.
        stored[stored.length - 1] ^= 1;
        Files.write(file, stored);
        assertEquals("auth_storage_unavailable", restarted.call("auth", "initializeAuthHost", debugConfig()).code);
        // A file owned by another user is not read at all.
        StateNotifier.instance = null;
        Engine other = new Engine();
        // Changes the running process's uid, so the file's owner no longer matches it.
        ShadowProcess.setUid(12345);
        assertEquals("auth_storage_unavailable", other.call("auth", "initializeAuthHost", debugConfig()).code);
    }

    @Test
    public void browserSignInThroughRedirect() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        // Listening starts before begin, and the list is compared only after Engine.idle, so every
        // phase from the first one on is recorded.
        List<Object> events = e.listen("auth_events");
        Map begun = begin(e, "op-1", 0, "oauth", "apple");
        assertEquals("preparing", begun.get("phase"));
        Map initBody = (Map) begun.get("initBody");
        // S256 declares the challenge to be a SHA-256 hash of the verifier, which is checked
        // against the exchange below.
        assertEquals("S256", initBody.get("codeChallengeMethod"));
        String handle = (String) begun.get("operationHandle");
        assertEquals("bound", bind(e, handle).get("phase"));
        // The launch must open the authorization URL in the package named by DeviceHost.BROWSER,
        // not in whatever app could view it.
        assertEquals(true, e.call("auth", "launchOAuthBrowser", Engine.map("operationHandle", handle)).map().get("launched"));
        Intent browser = shadowOf(e.activity).getNextStartedActivity();
        assertEquals(DeviceHost.BROWSER.getPackageName(), browser.getPackage());
        assertEquals(AUTHORIZE, browser.getDataString());

        // The redirect carries the begin reply's appState plus the code, and the callback activity
        // hands control back to MainActivity.
        AuthCallbackActivity callback = redirect(callbackUrl(initBody, "code=" + CODE));
        assertEquals(MainActivity.class.getName(), shadowOf(callback).getNextStartedActivity().getComponent().getClassName());
        Map claim = e.call("auth", "claimOAuthResult", Engine.map("operationHandle", handle)).map();
        Map exchange = (Map) claim.get("exchangeBody");
        assertEquals(CODE, exchange.get("code"));
        assertEquals(TX, exchange.get("transactionId"));
        // PKCE: the verifier sent to the exchange hashes to the challenge sent at begin.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(((String) exchange.get("codeVerifier")).getBytes("UTF-8"));
        assertEquals(initBody.get("codeChallenge"), Base64.getUrlEncoder().withoutPadding().encodeToString(digest));

        // The commit needs both the operation handle and the claim's claimHandle. The session it
        // stores is what readAccountSession returns afterwards.
        Map committed = e.call("auth", "commitAccountSession", Engine.map("operationHandle", handle, "token", "server-token",
                "claimHandle", claim.get("claimHandle"))).map();
        Map session = e.call("auth", "readAccountSession", null).map();
        assertEquals(committed.get("sessionHandle"), session.get("sessionHandle"));
        assertEquals("server-token", session.get("token"));
        Engine.idle();
        // Seven phases in order. idle comes before begin's preparing, so listening also reports
        // the phase current at that moment.
        assertEquals(Arrays.asList("idle", "preparing", "bound", "browser_pending", "callback_ready", "exchanging", "credential"),
                phases(events));
    }

    @Test
    public void googleLinkPendingRequest() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        Map begun = begin(e, "op-g", 0, "oauth", "google");
        String handle = (String) begun.get("operationHandle");
        bind(e, handle);
        // pending=link, given in place of a code, leaves the attempt waiting for a code supplied
        // through bindOAuthPendingResult.
        redirect(callbackUrl((Map) begun.get("initBody"), "pending=link"));
        Map pending = e.call("auth", "readOAuthPendingRequest", Engine.map("operationHandle", handle)).map();
        assertEquals(TX, ((Map) pending.get("requestBody")).get("transactionId"));
        // Binding a code with an expiry 30 seconds ahead moves the attempt to callback_ready, just
        // as a code redirect would.
        assertEquals("callback_ready", e.call("auth", "bindOAuthPendingResult", Engine.map("operationHandle", handle, "code", CODE,
                "expiresAtMs", System.currentTimeMillis() + 30000L)).map().get("phase"));
        Map claim = e.call("auth", "claimOAuthResult", Engine.map("operationHandle", handle)).map();
        assertEquals(CODE, ((Map) claim.get("exchangeBody")).get("code"));
        // From here on, claim and commit follow the same path as after a code redirect.
        assertEquals(true, e.call("auth", "commitAccountSession", Engine.map("operationHandle", handle, "token", "google-token",
                "claimHandle", claim.get("claimHandle"))).map().get("stored"));
    }

    @Test
    public void emailSignInLogoutAndClearSession() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        // Email sign-in needs no bind or redirect: begin, then commit.
        Map committed = emailSignIn(e, 0);
        // A commit started at generation 0 leaves generation 2, which logout must quote.
        assertEquals(2L, generation(committed));
        Map logout = e.call("auth", "logoutAccount", Engine.map("expectedGeneration", 2)).map();
        // Logout returns the session it removed as priorSession, here just the token map.
        assertEquals(Collections.singletonMap("token", "email-token"), logout.get("priorSession"));
        // After logout, reading the session gives a null value rather than an error.
        assertNull(e.call("auth", "readAccountSession", null).value);

        // The next sign-in quotes the generation that logout returned.
        String session = (String) emailSignIn(e, generation(logout)).get("sessionHandle");
        // clearAccountSession takes a session handle rather than a generation, and it also drops
        // the credential, as getAuthStatus then shows.
        assertEquals(true, e.call("auth", "clearAccountSession", Engine.map("sessionHandle", session)).map().get("cleared"));
        assertNull(e.call("auth", "readAccountSession", null).value);
        assertEquals(false, e.call("auth", "getAuthStatus", null).map().get("hasCredential"));
    }

    @Test
    public void cancelAndFailOperation() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        String handle = (String) begin(e, "op-c", 0, "oauth", "apple").get("operationHandle");
        bind(e, handle);
        // A failure that expects another phase changes nothing and names the current one.
        Map failed = e.call("auth", "failAccountOperation", Engine.map("operationHandle", handle, "expectedPhase", "link_pending")).map();
        assertEquals(false, failed.get("invalidated"));
        assertEquals("bound", failed.get("phase"));
        // Cancel invalidates the attempt and returns a cancelBody naming the transaction. The
        // status then has no pending attempt but shows cleanupPending.
        Map cancelled = e.call("auth", "cancelAccountOperation", Engine.map("operationHandle", handle)).map();
        assertEquals(true, cancelled.get("invalidated"));
        assertEquals(TX, ((Map) cancelled.get("cancelBody")).get("transactionId"));
        Map status = e.call("auth", "getAuthStatus", null).map();
        assertNull(status.get("pending"));
        assertEquals(true, status.get("cleanupPending"));
    }

    @Test
    public void deletionReceiptWriteReadClear() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        Map committed = emailSignIn(e, 0);
        // Writing a receipt needs the current generation and session handle, and a receipt whose
        // environment is local.
        assertEquals(true, e.call("auth", "writeAccountDeletionReceipt", Engine.map("expectedGeneration", generation(committed),
                "sessionHandle", committed.get("sessionHandle"), "receipt", receipt("local"))).map().get("stored"));
        // Receipts are read by environment: the local one comes back with its fields, while
        // production finds none.
        Map read = (Map) e.call("auth", "readAccountDeletionReceipt", Engine.map("environment", "local")).map().get("receipt");
        assertEquals("del-1", read.get("deletionId"));
        // Compared through Number.intValue, so the reply's boxed integer type does not matter.
        assertEquals(1, ((Number) read.get("schemaVersion")).intValue());
        assertNull(e.call("auth", "readAccountDeletionReceipt", Engine.map("environment", "production")).map().get("receipt"));
        // Clearing needs environment, accountId and deletionId to match the stored receipt, after
        // which the read finds nothing.
        assertEquals(true, e.call("auth", "clearAccountDeletionReceipt",
                Engine.map("environment", "local", "accountId", "acct-1", "deletionId", "del-1")).map().get("cleared"));
        assertNull(e.call("auth", "readAccountDeletionReceipt", Engine.map("environment", "local")).map().get("receipt"));
    }

    @Test
    public void openExternalAccountLinkOpensPlayStore() throws Exception {
        Engine e = new Engine();
        String url = "https://play.google.com/store/account/subscriptions";
        // No initialization is needed for this call, and the link opens in the store app's package
        // rather than a browser.
        assertEquals(true, e.call("auth", "openExternalAccountLink", Engine.map("url", url)).map().get("opened"));
        Intent store = shadowOf(e.activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(url, store.getDataString());
    }

    @Test
    public void redirectRulesAndOneTimeClaim() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        // An error redirect ends the attempt and records the outcome.
        Map first = begin(e, "op-1", 0, "oauth", "apple");
        bind(e, (String) first.get("operationHandle"));
        // error=cancelled takes the place of a code, and the app is relaunched all the same.
        AuthCallbackActivity failed = redirect(callbackUrl((Map) first.get("initBody"), "error=cancelled"));
        assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        Map status = e.call("auth", "getAuthStatus", null).map();
        assertNull(status.get("pending"));
        // The error's value becomes lastOAuthOutcome.reason, and the pending attempt is gone.
        assertEquals("cancelled", ((Map) status.get("lastOAuthOutcome")).get("reason"));

        // The next begin quotes whatever generation the status now reports.
        Map begun = begin(e, "op-2", generation(status), "oauth", "apple");
        String handle = (String) begun.get("operationHandle");
        bind(e, handle);
        // Another app state is not this attempt's redirect: nothing changes, the app is not relaunched.
        AuthCallbackActivity forged = redirect("com.example.app.auth:/callback/android?transactionId=" + TX
                + "&appState=" + CODE + "&code=" + CODE);
        assertNull(shadowOf(forged).getNextStartedActivity());
        assertEquals("bound", pendingPhase(e));
        AuthCallbackActivity accepted = redirect(callbackUrl((Map) begun.get("initBody"), "code=" + CODE));
        assertEquals(MainActivity.class.getName(), shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
        // A second code for the same transaction does not replace the first.
        AuthCallbackActivity second = redirect(callbackUrl((Map) begun.get("initBody"), "code=" + CODE.replace('a', 'b')));
        assertNull(shadowOf(second).getNextStartedActivity());
        Map claim = e.call("auth", "claimOAuthResult", Engine.map("operationHandle", handle)).map();
        assertEquals(CODE, ((Map) claim.get("exchangeBody")).get("code"));
        // The claim is one-time: a second claim finds nothing ready.
        assertEquals("auth_callback_not_ready", e.call("auth", "claimOAuthResult", Engine.map("operationHandle", handle)).code);
        // A commit with a claim handle the claim above did not issue is refused as stale.
        assertEquals("auth_operation_stale", e.call("auth", "commitAccountSession", Engine.map("operationHandle", handle,
                "token", "t", "claimHandle", "account-claim-" + CODE)).code);
    }

    @Test
    public void beginReplayConflictAndStaleGeneration() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        Map begun = begin(e, "op-1", 0, "oauth", "apple");
        // The same operation id with the same request is a retry: the same attempt comes back.
        assertEquals(begun, begin(e, "op-1", 0, "oauth", "apple"));
        // The same operationId with a different provider is a conflict, not a retry.
        Engine.Reply conflict = e.call("auth", "beginAccountOperation", Engine.map("operationId", "op-1", "expectedGeneration", 0,
                "kind", "oauth", "provider", "google"));
        assertEquals("auth_operation_conflict", conflict.code);
        // A new operation must quote the current generation, as must a logout.
        assertEquals("auth_operation_stale", e.call("auth", "beginAccountOperation",
                Engine.map("operationId", "op-2", "expectedGeneration", 0, "kind", "email")).code);
        assertEquals("auth_operation_stale", e.call("auth", "logoutAccount", Engine.map("expectedGeneration", 0)).code);
        // A handle that is not the pending attempt's is stale.
        assertEquals("auth_operation_stale", e.call("auth", "bindOAuthTransaction", Engine.map("operationHandle", "account-op-" + CODE,
                "transactionId", TX, "authorizationUrl", AUTHORIZE, "expiresAtMs", System.currentTimeMillis() + 600000L)).code);
    }

    @Test
    public void browserLaunchFailureRollsBackAndExpiredBindIsRefused() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        String handle = (String) begin(e, "op-1", 0, "oauth", "apple").get("operationHandle");
        // An expiry one second in the past is refused, and the attempt stays unbound.
        assertEquals("auth_attempt_expired", e.call("auth", "bindOAuthTransaction", Engine.map("operationHandle", handle,
                "transactionId", TX, "authorizationUrl", AUTHORIZE, "expiresAtMs", System.currentTimeMillis() - 1000L)).code);
        // An authorization URL outside the configured API base is an invalid argument.
        assertEquals("auth_invalid_argument", e.call("auth", "bindOAuthTransaction", Engine.map("operationHandle", handle,
                "transactionId", TX, "authorizationUrl", "https://elsewhere.example/authorize", "expiresAtMs",
                System.currentTimeMillis() + 600000L)).code);
        bind(e, handle);
        // No browser on the device: the attempt goes back to bound, so the launch can be tried again.
        shadowOf(e.activity.getPackageManager()).removeActivity(DeviceHost.BROWSER);
        Engine.Reply launch = e.call("auth", "launchOAuthBrowser", Engine.map("operationHandle", handle));
        assertEquals("auth_browser_unavailable", launch.code);
        // details.stage says the browser was not started, and the phase then reads bound again.
        assertEquals("browser_not_started", ((Map) launch.details).get("stage"));
        assertEquals("bound", pendingPhase(e));
    }

    @Test
    public void configurationRulesAndClosedHost() throws Exception {
        Engine e = new Engine();
        // A release configuration, applied to this debug build.
        Map<String, Object> release = Engine.map("apiBaseUrl", "https://api.service.example/v1", "clientId", "android_release");
        // A debug build takes the release configuration, but its OAuth needs a signed release build.
        assertEquals(false, e.call("auth", "initializeAuthHost", release).map().get("oauthSupported"));
        assertEquals("auth_oauth_unavailable", e.call("auth", "beginAccountOperation",
                Engine.map("operationId", "op-1", "expectedGeneration", 0, "kind", "oauth", "provider", "google")).code);
        // Replacing the configuration is allowed here because no session exists yet.
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        emailSignIn(e, 0);
        // Another configuration may not replace one that holds a session.
        assertEquals("auth_configuration_conflict", e.call("auth", "initializeAuthHost", release).code);
        // The same configuration again is accepted, and it still reports the credential.
        assertEquals(true, e.call("auth", "initializeAuthHost", debugConfig()).map().get("hasCredential"));
        // Once the activity is destroyed, the host answers every call as interrupted.
        e.controller.pause().stop().destroy();
        Engine.Reply closed = e.call("auth", "getAuthStatus", null);
        assertEquals("auth_interrupted", closed.code);
        // The failure's stage is host, which separates it from failures of any particular step.
        assertEquals("host", ((Map) closed.details).get("stage"));
    }

    @Test
    public void deletionReceiptNeedsCurrentSessionAndEnvironment() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        Map committed = emailSignIn(e, 0);
        long generation = generation(committed);
        Object session = committed.get("sessionHandle");
        // One generation behind the commit's is stale, even with the right session handle.
        assertEquals("auth_operation_stale", e.call("auth", "writeAccountDeletionReceipt", Engine.map("expectedGeneration",
                generation - 1, "sessionHandle", session, "receipt", receipt("local"))).code);
        // The debug configuration's receipts are "local" ones.
        assertEquals("auth_invalid_argument", e.call("auth", "writeAccountDeletionReceipt", Engine.map("expectedGeneration",
                generation, "sessionHandle", session, "receipt", receipt("production"))).code);
        e.call("auth", "writeAccountDeletionReceipt", Engine.map("expectedGeneration", generation, "sessionHandle", session,
                "receipt", receipt("local"))).map();
        // A deletionId that differs from the stored one clears nothing, and the stored receipt
        // stays readable.
        assertEquals(false, e.call("auth", "clearAccountDeletionReceipt",
                Engine.map("environment", "local", "accountId", "acct-1", "deletionId", "del-2")).map().get("cleared"));
        assertEquals("del-1", ((Map) e.call("auth", "readAccountDeletionReceipt", Engine.map("environment", "local")).map()
                .get("receipt")).get("deletionId"));
    }

    /**
     * The debug configuration both test classes use; with it, this build reports oauthSupported as
     * true.
     */
    static Map<String, Object> debugConfig() {
        return Engine.map("apiBaseUrl", DEBUG_URL, "clientId", "android_debug");
    }

    /**
     * Assumes an attempt is pending: with none, pending is null and the cast map cannot be read.
     */
    private static Object pendingPhase(Engine e) throws Exception {
        return ((Map) e.call("auth", "getAuthStatus", null).map().get("pending")).get("phase");
    }

    /**
     * Generations arrive as some Number type, and longValue lets them be compared with long values
     * such as 2L.
     */
    private static long generation(Map reply) {
        return ((Number) reply.get("generation")).longValue();
    }

    /**
     * provider is added only when given, so an email begin carries no provider key.
     */
    private static Map begin(Engine e, String operationId, long generation, String kind, String provider) throws Exception {
        Map<String, Object> args = Engine.map("operationId", operationId, "expectedGeneration", generation, "kind", kind);
        if (provider != null) {
            args.put("provider", provider);
        }
        return e.call("auth", "beginAccountOperation", args).map();
    }

    /**
     * Binds TX with AUTHORIZE and an expiry 600000 ms, that is ten minutes, ahead.
     */
    private static Map bind(Engine e, String handle) throws Exception {
        return e.call("auth", "bindOAuthTransaction", Engine.map("operationHandle", handle, "transactionId", TX,
                "authorizationUrl", AUTHORIZE, "expiresAtMs", System.currentTimeMillis() + 600000L)).map();
    }

    /** Signs in by email at GENERATION; the commit's reply (sessionHandle, generation). */
    static Map emailSignIn(Engine e, long generation) throws Exception {
        // The operation id embeds the generation, so sign-ins at 0 and at 2 use op-email-0 and
        // op-email-2 and never look like retries of each other.
        Map begun = begin(e, "op-email-" + generation, generation, "email", null);
        // No claimHandle: an email commit skips the OAuth claim.
        return e.call("auth", "commitAccountSession", Engine.map("operationHandle", begun.get("operationHandle"), "token", "email-token")).map();
    }

    private static String callbackUrl(Map initBody, String outcome) {
        // appState comes from the begin reply's initBody. A redirect without the attempt's
        // appState is ignored, as redirectRulesAndOneTimeClaim shows.
        return "com.example.app.auth:/callback/android?transactionId=" + TX + "&appState=" + initBody.get("appState") + "&" + outcome;
    }

    /**
     * Pulls the phase out of each event map, in the order the events arrived.
     */
    private static List<Object> phases(List<Object> events) {
        List<Object> phases = new ArrayList<>();
        for (Object event : events) {
            phases.add(((Map) event).get("phase"));
        }
        return phases;
    }

    private static Map<String, Object> receipt(String environment) {
        // Times run from now to ten minutes (600000 ms) and one day (86400000 ms) ahead. Only the
        // environment varies between calls.
        return Engine.map("schemaVersion", 1, "accountId", "acct-1", "environment", environment, "deletionId", "del-1",
                "statusToken", "status-token-0123456789-abcdefghij", "reauthenticateAfter", iso(0), "expiresAt", iso(600000L),
                "receiptExpiresAt", iso(86400000L), "preparedSessionId", "ps-1");
    }

    private static String iso(long fromNow) {
        // Whole seconds only: the division drops milliseconds before Instant formats the text, so
        // 5999 ms past a second becomes that second plus 5.
        return Instant.ofEpochSecond((System.currentTimeMillis() + fromNow) / 1000L).toString();
    }

    /** Delivers URL to AuthCallbackActivity as the browser's redirect does, and waits until it finishes. */
    private static AuthCallbackActivity redirect(String url) throws InterruptedException {
        ActivityController<AuthCallbackActivity> callback = Robolectric.buildActivity(AuthCallbackActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).create();
        // Tries up to 400 times, 5 ms apart (about 2 s), calling Engine.idle each time until the
        // activity is finishing. It returns anyway if the activity never finishes.
        for (int i = 0; i < 400 && !callback.get().isFinishing(); i++) {
            Engine.idle();
            Thread.sleep(5);
        }
        // One more idle after the loop, so anything queued by the last step runs before the caller
        // inspects the activity.
        Engine.idle();
        return callback.get();
    }

    @Test
    public void malformedReceiptTimeIsAnArgumentError() throws Exception {
        Engine e = new Engine();
        e.call("auth", "initializeAuthHost", debugConfig()).map();
        Map committed = emailSignIn(e, 0);
        Map<String, Object> receipt = receipt("local");
        // A single non-ISO time is enough to refuse the whole write.
        receipt.put("reauthenticateAfter", "tomorrow");
        Engine.Reply reply = e.call("auth", "writeAccountDeletionReceipt", Engine.map("expectedGeneration", generation(committed),
                "sessionHandle", committed.get("sessionHandle"), "receipt", receipt));
        assertEquals("auth_invalid_argument", reply.code);
        // details name device as the origin and validate as the stage, so the argument check
        // failed, not storage.
        assertEquals(Engine.map("origin", "device", "stage", "validate"), reply.details);
    }
}
