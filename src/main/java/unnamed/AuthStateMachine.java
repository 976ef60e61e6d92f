/*
 * Keeps one persisted account-authentication state and moves a single sign-in attempt through its
 * phases: begin, bind, callback, pending result and claim, plus logout, invalidation, refresh and
 * deletion receipts. initialize must run first, because state() and config() raise until a state
 * has been loaded or created. The request methods are synchronized; each reads the state through
 * state() and writes a whole new state through persist, which saves before updating the in-memory
 * copy and makes a storage failure sticky. Callers pass a generation number, which begin, logout,
 * invalidation and failure paths advance through nextGeneration. Replaced or abandoned OAuth
 * attempts stay briefly on a pruned cleanup list so their server transaction can still be
 * cancelled.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public final class AuthStateMachine {
  public final AccountStore store;

  public final boolean debug;

  /**
   * Random token source for operation and claim handles, the install id, the instance id, and the
   * OAuth verifier and app state.
   */
  public final TypedHolder tokens;

  public final Function0 clock;

  /**
   * Stored as each attempt's nonce so that initialize can tell which attempts another instance
   * started.
   */
  public final String instanceId;

  /**
   * Invoked only for the android_release client in isOAuthSupported, and must return a Boolean.
   */
  public final Function0 releaseOAuthEnabled;

  /**
   * The last successfully saved state; it stays null until initialize loads or creates one.
   */
  public AuthState current;

  /**
   * Set on any load or save failure and never cleared in this class; afterwards state() and
   * initialize refuse with auth_storage_unavailable.
   */
  public boolean storageFailed;

  /**
   * The clock is fixed to the system millisecond clock and instanceId is drawn here; no state is
   * loaded until initialize.
   */
  public AuthStateMachine(AccountStore accountStore, boolean debug, ContextSupplier supplier) {
    TypedHolder holder = new TypedHolder(8);
    CurrentTimeFunction timeFunction = CurrentTimeFunction.CURRENT_TIME_MILLIS;
    String token = holder.generateToken();
    this.store = accountStore;
    this.debug = debug;
    this.tokens = holder;
    this.clock = timeFunction;
    this.instanceId = token;
    this.releaseOAuthEnabled = supplier;
  }

  /**
   * Returns the still-live cleanup entries, at most two, without tracking any new attempt.
   */
  public static final List cleanupFor(AuthStateMachine machine, AuthState state) {
    return machine.pruneCleanup(state, null);
  }

  /**
   * An attempt that never got a transaction id from bind has nothing to cancel, so null comes back
   * and callers put that null into their reply. The attempt's codeChallenge field travels as
   * appState.
   */
  public static final Map cancelBody(AuthAttempt attempt, Credential credential) {
    String transactionId = attempt.pendingToken;
    if (transactionId == null) {
      return null;
    }
    return MapUtils.of(new KeyValue("transactionId", transactionId), new KeyValue("codeVerifier", attempt.codeVerifier),
        new KeyValue("clientId", credential.clientId), new KeyValue("provider", attempt.provider),
        new KeyValue("appState", attempt.codeChallenge));
  }

  public static final void persistState(AuthStateMachine machine, AuthState state) {
    machine.persist(state, false);
  }

  /**
   * Caps generations at 9007199254740991; at the cap it raises auth_storage_unavailable instead of
   * wrapping.
   */
  public static final long nextGeneration(long generation) {
    if (generation < 9007199254740991L) {
      return generation + 1L;
    }
    AuthException.raise("auth_storage_unavailable", "generation");
    return 0L;
  }

  /**
   * Replays idempotently when the current attempt has the same operationId, but only with the same
   * generation, kind and provider the attempt was begun with, since the attempt stores the
   * generation from before the bump. A new operationId must match the current generation exactly,
   * so two callers racing on one generation produce one attempt and one auth_operation_stale.
   */
  public final synchronized AuthReply begin(long generation, String operationId, String kind, String provider)
      throws NoSuchAlgorithmException, AuthException {
    AuthValidator.validate(generation, operationId, kind, provider);
    AuthState state = state();
    Credential credential = config();
    AuthAttempt pending = state.refreshState;
    if (GainmapUtils.nullSafeEquals(pending != null ? pending.attemptId : null, operationId)) {
      if (pending.sequence != generation || !pending.method.equals(kind)
          || !GainmapUtils.nullSafeEquals(pending.provider, provider)) {
        throw new AuthException("auth_operation_conflict", "begin");
      }
      // The replay goes through requireAttempt, so an expired original is ended as interrupted
      // instead of being handed back.
      return beginResponse(requireAttempt(pending.sessionKey), credential);
    }
    if (state.timestamp != generation) {
      throw new AuthException("auth_operation_stale", "begin");
    }
    if (kind.equals("oauth") && !isOAuthSupported(credential)) {
      throw new AuthException("auth_oauth_unavailable", "begin");
    }
    long now = now();
    // Attempts live at most 15 minutes (900000 ms). OAuth starts in preparing with a fresh
    // verifier and app state, while email starts in email_requesting with neither.
    AuthAttempt attempt = new AuthAttempt(operationId, "account-op-".concat(tokens.generateToken()), state.timestamp,
        kind, provider, kind.equals("oauth") ? "preparing" : "email_requesting", now,
        Math.min(9007199254740991L, 900000L + now), this.instanceId,
        kind.equals("oauth") ? tokens.generateToken() : null, kind.equals("oauth") ? tokens.generateToken() : null,
        null, null, null, null, null, null);
    // Handing the replaced attempt to pruneCleanup keeps it cancellable when it is OAuth and
    // unexpired.
    persist(AuthState.copy(state, nextGeneration(state.timestamp), null, null, attempt, pruneCleanup(state, pending),
        false, null, null, 269), false);
    return beginResponse(attempt, credential);
  }

  /**
   * Generation is read from the saved state, so after a fresh begin it is the value that was
   * already advanced.
   */
  public final AuthReply beginResponse(AuthAttempt attempt, Credential credential) throws NoSuchAlgorithmException {
    KeyValue handleEntry = new KeyValue("operationHandle", attempt.sessionKey);
    KeyValue generationEntry = new KeyValue("generation", state().timestamp);
    KeyValue kindEntry = new KeyValue("kind", attempt.method);
    KeyValue phaseEntry = new KeyValue("phase", attempt.state);
    Map initBody = null;
    if (attempt.method.equals("oauth")) {
      String provider = attempt.provider;
      String clientId = credential.clientId;
      String verifier = attempt.codeVerifier;
      // The verifier must have 43 to 128 unreserved characters before the S256 challenge is
      // derived from it; email attempts skip this and send a null initBody.
      Pattern pattern = Pattern.compile("[A-Za-z0-9._~-]{43,128}");
      AuthChecks.validateArgument(pattern.matcher(verifier).matches());
      // PKCE S256 challenge derived from the code verifier
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
      byte[] bytes = verifier.getBytes(TextCharsets.UTF_8);
      byte[] digest = messageDigest.digest(bytes);
      String challenge = AuthChecks.encodeBase64Url(digest);
      initBody = MapUtils.of(new KeyValue("provider", provider), new KeyValue("clientId", clientId),
          new KeyValue("codeChallenge", challenge),
          new KeyValue("codeChallengeMethod", "S256"),
          new KeyValue("appState", attempt.codeChallenge),
          new KeyValue("completionMode", "native"));
    }
    return new AuthReply(
        MapUtils.of(handleEntry, generationEntry, kindEntry, phaseEntry, new KeyValue("initBody", initBody)));
  }

  /**
   * Records the server's transaction id and callback target for an OAuth attempt in preparing. A
   * handle that is no longer current is answered from the cleanup list, so a late bind gets
   * accepted false with a cancel body instead of an error.
   */
  public final synchronized AuthReply bind(long expiresAt, String handle, String transactionId, String callbackTarget)
      throws AuthException {
    AuthChecks.validateArgument(AuthChecks.ACCOUNT_OP_TOKEN_PATTERN.matches(handle) && AuthChecks.TOKEN_PATTERN.matches(transactionId)
        && 0L <= expiresAt && expiresAt < 9007199254740992L);
    AuthState state = state();
    AuthAttempt pending = state.refreshState;
    if (pending == null || !pending.sessionKey.equals(handle)) {
      TrackEntry entry = findCleanupEntry(handle);
      if (entry == null) {
        throw new AuthException("auth_operation_stale", "bind");
      }
      // The target is checked against the credential captured when the entry was tracked, not
      // against the current configuration.
      AuthChecks.validateArgument(entry.credential.accepts(callbackTarget));
      String knownTransactionId = entry.attempt.pendingToken;
      if (knownTransactionId != null && !knownTransactionId.equals(transactionId)) {
        throw new AuthException("auth_operation_conflict", "bind");
      }
      AuthAttempt stale = entry.attempt;
      // This copy only feeds the cancel body and is never saved; after the check above, its
      // transaction id equals the caller's.
      AuthAttempt bound = AuthAttempt.copy(stale, "bound", 0L, transactionId, callbackTarget,
          Math.min(stale.createdAt + 60000L, stale.expiresAt), null, null, null, 2015);
      return new AuthReply(MapUtils.of(new KeyValue("accepted", Boolean.FALSE), new KeyValue("reason", "stale"),
          new KeyValue("cancelBody", cancelBody(bound, entry.credential))));
    }
    AuthAttempt attempt = requireAttempt(handle);
    Credential credential = config();
    AuthChecks.validateArgument(attempt.method.equals("oauth") && credential.accepts(callbackTarget));
    // A repeated bind is accepted without saving, but only with the same transaction id and
    // callback target.
    if (!attempt.state.equals("preparing")) {
      if (!GainmapUtils.nullSafeEquals(attempt.pendingToken, transactionId)
          || !GainmapUtils.nullSafeEquals(attempt.pendingSecret, callbackTarget)) {
        throw new AuthException("auth_operation_conflict", "bind");
      }
      return new AuthReply(MapUtils.of(new KeyValue("accepted", Boolean.TRUE), new KeyValue("phase", attempt.state)));
    }
    if (expiresAt <= now()) {
      throw new AuthException("auth_attempt_expired", "bind");
    }
    // until is the earlier of the server expiry and the attempt's own; the later argument also
    // caps it at 60 seconds after creation. Example: created 1000, own expiry 901000, server
    // 500000 gives 500000 and 61000.
    long until = Math.min(expiresAt, attempt.expiresAt);
    persist(AuthState.copy(state, 0L, null, null,
        AuthAttempt.copy(attempt, "bound", until, transactionId, callbackTarget,
            Math.min(attempt.createdAt + 60000L, until), null, null, null, 116575),
        pruneCleanup(state, null), false, null, null, 463), false);
    return new AuthReply(MapUtils.of(new KeyValue("accepted", Boolean.TRUE), new KeyValue("phase", "bound")));
  }

  /**
   * Accepts only a google OAuth attempt parked in link_pending. The exchange deadline is the
   * earliest of the server expiry, the attempt expiry and now plus 60 seconds: at now 100000 with
   * 130000 and 900000 it is 130000.
   */
  public final synchronized AuthReply pendingResult(long expiresAt, String handle, String code) throws AuthException {
    AuthChecks.validateArgument(AuthChecks.TOKEN_PATTERN.matches(code) && 0L <= expiresAt && expiresAt < 9007199254740992L);
    AuthAttempt attempt = requireAttempt(handle);
    if (!isOAuthSupported(config())) {
      throw new AuthException("auth_oauth_unavailable", "pending_result");
    }
    if (!(attempt.method.equals("oauth") && GainmapUtils.nullSafeEquals(attempt.provider, "google")
        && attempt.state.equals("link_pending"))) {
      throw new AuthException("auth_callback_not_ready", "pending_result");
    }
    long now = now();
    if (expiresAt <= now) {
      throw new AuthException("auth_attempt_expired", "pending_result");
    }
    AuthAttempt ready = AuthAttempt.copy(attempt, "callback_ready", 0L, null, null, null, code,
        Math.min(expiresAt, Math.min(attempt.expiresAt, now + 60000L)), null, 81887);
    persist(AuthState.copy(state(), 0L, null, null, ready, null, false, null, null, 495), false);
    return new AuthReply(
        MapUtils.of(new KeyValue("accepted", Boolean.TRUE), new KeyValue("phase", "callback_ready")));
  }

  /**
   * The attempt leaves callback_ready and is saved before the reply is built, so a second claim
   * gets auth_callback_not_ready.
   */
  public final synchronized AuthReply claim(String handle) throws AuthException {
    AuthAttempt attempt = requireAttempt(handle);
    if (!isOAuthSupported(config())) {
      throw new AuthException("auth_oauth_unavailable", "claim");
    }
    if (!attempt.state.equals("callback_ready")) {
      throw new AuthException("auth_callback_not_ready", "claim");
    }
    // A missing deadline counts as 0 and therefore as already expired.
    Long deadline = attempt.exchangeAt;
    if ((deadline != null ? deadline.longValue() : 0L) <= now()) {
      throw new AuthException("auth_attempt_expired", "claim");
    }
    AuthAttempt exchanging = AuthAttempt.copy(attempt, "exchanging", 0L, null, null, null, null, null,
        "account-claim-".concat(tokens.generateToken()), 65503);
    persist(AuthState.copy(state(), 0L, null, null, exchanging, null, false, null, null, 495), false);
    KeyValue claimEntry = new KeyValue("claimHandle", exchanging.claimToken);
    KeyValue generationEntry = new KeyValue("generation", state().timestamp);
    // Built from the attempt before the copy, which holds the code saved by pendingResult or
    // handleCallback.
    Map exchangeBody = MapUtils.of(new KeyValue("transactionId", attempt.pendingToken),
        new KeyValue("code", attempt.exchangeToken), new KeyValue("codeVerifier", attempt.codeVerifier),
        new KeyValue("clientId", config().clientId), new KeyValue("provider", attempt.provider),
        new KeyValue("appState", attempt.codeChallenge));
    return new AuthReply(MapUtils.of(claimEntry, generationEntry, new KeyValue("exchangeBody", exchangeBody)));
  }

  /**
   * Ignores entries whose own window or attempt has expired, even if pruneCleanup has not removed
   * them yet.
   */
  public final TrackEntry findCleanupEntry(String handle) {
    Iterator iterator = state().pendingOperations.iterator();
    while (iterator.hasNext()) {
      TrackEntry entry = (TrackEntry) iterator.next();
      if (entry.attempt.sessionKey.equals(handle) && entry.expiresAt > now()
          && entry.attempt.expiresAt > now()) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Computes a cleanup list without saving it. A null or non-OAuth attempt, or one with no
   * credential configured, is not tracked.
   */
  public final List pruneCleanup(AuthState state, AuthAttempt attempt) {
    long now = now();
    Iterable iterable = state.pendingOperations;
    Credential credential = state.primaryToken;
    ArrayList live = new ArrayList();
    for (Object next : iterable) {
      TrackEntry entry = (TrackEntry) next;
      if (entry.expiresAt > now && entry.attempt.expiresAt > now) {
        live.add(next);
      }
    }
    ArrayList kept = new ArrayList(live);
    if (GainmapUtils.nullSafeEquals(attempt != null ? attempt.method : null, "oauth") && attempt.expiresAt > now
        && credential != null) {
      // drop earlier entries for the same operation before tracking it again
      String handle = attempt.sessionKey;
      // Compaction in place: survivors shift forward, then the tail from write onward is removed
      // from the end. Example: a(h), b, c with handle h becomes b, c, then b, c, h' after the
      // append, which trims to c, h' below.
      int size = kept.size();
      int write = 0;
      for (int read = 0; read < size; read++) {
        Object element = kept.get(read);
        TrackEntry entry = (TrackEntry) element;
        if (!entry.attempt.sessionKey.equals(handle)) {
          if (write != read) {
            kept.set(write, element);
          }
          write++;
        }
      }
      if (write < kept.size()) {
        int last = kept.size() - 1;
        if (write <= last) {
          while (true) {
            kept.remove(last);
            if (last == write) {
              break;
            }
            last--;
          }
        }
      }
      // Recorded with the current credential and kept for 60 seconds, or until the attempt expires
      // if that is sooner.
      kept.add(new TrackEntry(attempt, credential, Math.min(now + 60000L, attempt.expiresAt)));
    }
    // keep only the two most recent entries
    int size = kept.size();
    if (2 >= size) {
      return CollectionUtils.toList(kept);
    }
    ArrayList newest = new ArrayList(2);
    for (int i = size - 2; i < size; i++) {
      newest.add(kept.get(i));
    }
    return newest;
  }

  public final Credential config() {
    Credential credential = state().primaryToken;
    if (credential != null) {
      return credential;
    }
    AuthException.raise("auth_configuration_conflict", "initialize");
    return null;
  }

  /**
   * A storage failure takes precedence over a missing state.
   */
  public final AuthState state() {
    if (!this.storageFailed) {
      AuthState state = this.current;
      if (state != null) {
        return state;
      }
      AuthException.raise("auth_configuration_conflict", "initialize");
      return null;
    }
    AuthException.raise("auth_storage_unavailable", "storage");
    return null;
  }

  /**
   * Loads the stored state once per machine, or creates one, then reconciles it with the given
   * credential. The local copies below are folded into one final state rather than saved one by
   * one.
   */
  public final synchronized AuthReply initialize(Credential credential) throws AuthException {
    credential.validate(debug);
    if (storageFailed) {
      throw new AuthException("auth_storage_unavailable", "storage");
    }
    if (current == null) {
      AuthState loaded;
      try {
        loaded = store.loadAccount();
      } catch (Exception e) {
        storageFailed = true;
        throw new AuthException("auth_storage_unavailable", "storage");
      }
      if (loaded != null) {
        loaded.validate();
      }
      if (loaded != null) {
        Credential stored = loaded.primaryToken;
        if (stored != null) {
          stored.validate(debug);
        }
      }
      // A fresh install starts at generation 0 with a new install id and no cleanup entries.
      current = loaded == null
          ? new AuthState("account-install-".concat(this.tokens.generateToken()), 0L, null, null, null,
              CollectionsKt.emptyList(), false, null, null)
          : loaded;
    }
    AuthState state = state();
    // A non-debug build may move from the debug client to the release client on the production
    // base URL. The generation advances, any pending attempt moves to cleanup, and interrupted is
    // set only if there was one.
    if (!debug && GainmapUtils.nullSafeEquals(state.primaryToken,
        new Credential("https://api.service.example/v1", "android_debug"))
        && credential.equals(new Credential("https://api.service.example/v1", "android_release"))) {
      state = AuthState.copy(state, nextGeneration(state.timestamp), null, null, null,
          pruneCleanup(state, state.refreshState), state.refreshState != null, null, null, 397);
    } else {
      Credential stored = state.primaryToken;
      // Any other credential change is refused while a session, a pending attempt or a live
      // cleanup entry still depends on the old credential.
      if (stored != null && !stored.equals(credential)
          && (state.sessionData != null || state.refreshState != null || !pruneCleanup(state, null).isEmpty())) {
        throw new AuthException("auth_configuration_conflict", "initialize");
      }
    }
    AuthAttempt pending = state.refreshState;
    long now = now();
    // Another instance's attempts in bound, browser_pending or link_pending are kept, and
    // handleCallback still accepts those phases.
    if (pending != null) {
      if (pending.expiresAt > now) {
        Long deadline = pending.exchangeAt;
        if (pending.state.equals("callback_ready") && (deadline != null ? deadline.longValue() : 0L) <= now) {
          state = AuthState.copy(state, nextGeneration(state.timestamp), null, null, null,
              pruneCleanup(state, pending), true, null, null, 397);
        } else if (!GainmapUtils.nullSafeEquals(pending.nonce, this.instanceId)
            && SetUtils.setOf(new String[]{"preparing", "email_requesting", "exchanging"}).contains(pending.state)) {
          // an operation left in flight by another instance was interrupted
          state = AuthState.copy(state, nextGeneration(state.timestamp), null, null, null,
              pruneCleanup(state, pending), true, null, null, 397);
        }
      } else {
        state = AuthState.copy(state, nextGeneration(state.timestamp), null, null, null,
            pruneCleanup(state, pending), true, null, null, 397);
      }
    }
    AuthDeletionReceipt receipt = state.completion;
    if (receipt != null && ProfileUtils.parseIsoTimestamp(receipt.receiptExpiresAt) <= now) {
      state = AuthState.copy(state, 0L, null, null, null, null, false, null, null, 255);
    }
    AuthState updated = AuthState.copy(state, 0L, credential, null, null, pruneCleanup(state, null), false, null,
        null, 475);
    // Since nothing has been saved yet, state() still returns the last saved state, so the write
    // happens only on a real change or when no credential was stored.
    if (!updated.equals(state()) || state().primaryToken == null) {
      persist(updated, false);
    }
    return snapshot();
  }

  /**
   * With expectedPhase link_pending, it acts only if the attempt is still in that phase; otherwise
   * it reports the actual pending handle and phase. A handle that is not current counts as already
   * invalidated, with a cancel body taken from the cleanup list.
   */
  public final synchronized AuthReply invalidate(String handle, String expectedPhase) {
    AuthChecks.validateArgument(AuthChecks.ACCOUNT_OP_TOKEN_PATTERN.matches(handle)
        && (expectedPhase == null || expectedPhase.equals("link_pending")));
    AuthState state = state();
    AuthAttempt attempt = state.refreshState;
    Map body = null;
    if (attempt == null || !attempt.sessionKey.equals(handle)) {
      attempt = null;
    }
    if (expectedPhase != null && (attempt == null || !attempt.state.equals(expectedPhase))) {
      AuthAttempt pending = state.refreshState;
      return new AuthReply(MapUtils.of(new KeyValue("invalidated", Boolean.FALSE),
          new KeyValue("generation", state.timestamp),
          new KeyValue("operationHandle", pending != null ? pending.sessionKey : null),
          new KeyValue("phase", pending != null ? pending.state : null)));
    }
    if (attempt == null) {
      KeyValue invalidatedEntry = new KeyValue("invalidated", Boolean.TRUE);
      KeyValue generationEntry = new KeyValue("generation", state.timestamp);
      TrackEntry entry = findCleanupEntry(handle);
      if (entry != null) {
        body = cancelBody(entry.attempt, entry.credential);
      }
      return new AuthReply(MapUtils.of(invalidatedEntry, generationEntry, new KeyValue("cancelBody", body)));
    }
    // A failed save here also deletes the keystore key.
    persist(AuthState.copy(state, nextGeneration(state.timestamp), null, null, null, pruneCleanup(state, attempt),
        false, null, null, 461), true);
    KeyValue invalidatedEntry = new KeyValue("invalidated", Boolean.TRUE);
    KeyValue generationEntry = new KeyValue("generation", state().timestamp);
    // The credential comes from the state read before saving.
    Credential credential = state.primaryToken;
    if (credential != null) {
      body = cancelBody(attempt, credential);
    }
    return new AuthReply(MapUtils.of(invalidatedEntry, generationEntry, new KeyValue("cancelBody", body)));
  }

  /**
   * A logout racing another change gets auth_operation_stale. The reply's prior session token and
   * cancel body come from the pre-logout state.
   */
  public final synchronized AuthReply logout(long generation) throws AuthException {
    AuthState state = state();
    long currentGeneration = state.timestamp;
    if (currentGeneration != generation) {
      throw new AuthException("auth_operation_stale", "logout");
    }
    persist(AuthState.copy(state, nextGeneration(currentGeneration), null, null, null,
        pruneCleanup(state, state.refreshState), false, null, null, 261), true);
    return new AuthReply(MapUtils.of(new KeyValue("cleared", Boolean.TRUE),
        new KeyValue("generation", state().timestamp),
        new KeyValue("priorSession", state.sessionData != null ? Collections.singletonMap("token",
            state.sessionData.token) : null),
        new KeyValue("cancelBody",
            state.refreshState != null && state.primaryToken != null ? cancelBody(state.refreshState, state.primaryToken) : null)));
  }

  public final AuthReply snapshot() {
    AuthState state = state();
    AuthAttempt attempt = state.refreshState;
    KeyValue installationEntry = new KeyValue("installationId", state.installId);
    KeyValue generationEntry = new KeyValue("generation", state.timestamp);
    KeyValue credentialEntry = new KeyValue("hasCredential", Boolean.valueOf(state.sessionData != null));
    Credential credential = state.primaryToken;
    KeyValue oauthEntry = new KeyValue("oauthSupported",
        Boolean.valueOf(credential != null && isOAuthSupported(credential)));
    KeyValue pendingEntry = new KeyValue("pending",
        attempt != null ? MapUtils.of(new KeyValue("operationId", attempt.attemptId),
            new KeyValue("operationHandle", attempt.sessionKey), new KeyValue("kind", attempt.method),
            new KeyValue("provider", attempt.provider),
            new KeyValue("phase", attempt.state)) : null);
    // Checks only each entry's own expiry, not its attempt's, unlike findCleanupEntry and
    // pruneCleanup.
    boolean cleanupPending = false;
    Iterator iterator = state.pendingOperations.iterator();
    while (iterator.hasNext()) {
      if (((TrackEntry) iterator.next()).expiresAt > now()) {
        cleanupPending = true;
        break;
      }
    }
    KeyValue cleanupEntry = new KeyValue("cleanupPending", Boolean.valueOf(cleanupPending));
    KeyValue interruptedEntry = new KeyValue("interrupted", Boolean.valueOf(state.hasPending));
    AuthOutcome outcome = state.authError;
    KeyValue outcomeEntry = new KeyValue("lastOAuthOutcome",
        outcome != null ? MapUtils.of(
            new KeyValue("operationHandle", outcome.operationHandle),
            new KeyValue("provider", outcome.provider),
            new KeyValue("reason", outcome.reason),
            new KeyValue("generation", outcome.generation)) : null);
    return new AuthReply(MapUtils.of(installationEntry, generationEntry, credentialEntry, oauthEntry, pendingEntry,
        cleanupEntry, interruptedEntry, outcomeEntry));
  }

  /**
   * There are two accepted pairings: the release client on a non-debug build with the production
   * URL and the supplier true, or the debug client on a debug build with the loopback URL.
   */
  public final boolean isOAuthSupported(Credential credential) {
    boolean enabled = credential.clientId.equals("android_release")
        ? ((Boolean) this.releaseOAuthEnabled.invoke()).booleanValue()
        : false;
    String baseUrl = credential.apiBaseUrl;
    String clientId = credential.clientId;
    if (clientId.equals("android_release") ? !this.debug && enabled
        && baseUrl.equals("https://api.service.example/v1")
        : this.debug && baseUrl.equals("http://127.0.0.1:8787/v1") && clientId.equals("android_debug")) {
      return true;
    }
    return false;
  }

  /**
   * An expired current attempt is ended here as interrupted before auth_attempt_expired is raised;
   * any other handle gives auth_operation_stale.
   */
  public final AuthAttempt requireAttempt(String handle) {
    AuthChecks.validateArgument(AuthChecks.ACCOUNT_OP_TOKEN_PATTERN.matches(handle));
    AuthState state = state();
    AuthAttempt attempt = state.refreshState;
    if (GainmapUtils.nullSafeEquals(attempt != null ? attempt.sessionKey : null, handle)) {
      if (attempt.expiresAt > now()) {
        return attempt;
      }
      // null is passed because the expired attempt would fail pruneCleanup's unexpired check
      // anyway.
      persist(AuthState.copy(state, nextGeneration(state.timestamp), null, null, null, pruneCleanup(state, null),
          true, null, null, 397), true);
      AuthException.raise("auth_attempt_expired", "ownership");
      return null;
    }
    AuthException.raise("auth_operation_stale", "ownership");
    return null;
  }

  /**
   * An expired receipt is removed and saved before replying null. A receipt for the other
   * environment is reported as null but stays stored.
   */
  public final synchronized AuthReply deletionReceipt(String environment) {
    AuthChecks.validateArgument(SetUtils.setOf(new String[]{"production", "local"}).contains(environment));
    AuthState state = state();
    AuthDeletionReceipt receipt = state.completion;
    Map receiptMap = null;
    if (receipt != null && ProfileUtils.parseIsoTimestamp(receipt.receiptExpiresAt) <= now()) {
      persist(AuthState.copy(state, 0L, null, null, null, null, false, null, null, 255), false);
      return new AuthReply(Collections.singletonMap("receipt", null));
    }
    if (receipt != null) {
      if (!receipt.environment.equals(environment)) {
        receipt = null;
      }
      if (receipt != null) {
        receiptMap = receipt.toMap();
      }
    }
    Map reply = Collections.singletonMap("receipt", receiptMap);
    return new AuthReply(reply);
  }

  /**
   * Uses the same gate as pendingResult. requestBody is null if the attempt never got a
   * transaction id.
   */
  public final synchronized AuthReply pending(String handle) throws AuthException {
    AuthAttempt attempt = requireAttempt(handle);
    if (!isOAuthSupported(config())) {
      throw new AuthException("auth_oauth_unavailable", "pending");
    }
    if (!(attempt.method.equals("oauth") && GainmapUtils.nullSafeEquals(attempt.provider, "google")
        && attempt.state.equals("link_pending"))) {
      throw new AuthException("auth_callback_not_ready", "pending");
    }
    return new AuthReply(MapUtils.of(new KeyValue("operationHandle", attempt.sessionKey),
        new KeyValue("generation", state().timestamp),
        new KeyValue("expiresAtMs", attempt.expiresAt),
        new KeyValue("requestBody", cancelBody(attempt, config()))));
  }

  /**
   * Returns true only when the callback changed the saved state. It requires the configured
   * client, the attempt's transaction id in host, and the attempt's app state in realm.
   */
  public final synchronized boolean handleCallback(AuthCallback callback) {
    if (isOAuthSupported(config()) && GainmapUtils.nullSafeEquals(callback.algorithm, config().clientId)) {
      AuthState state = state();
      AuthAttempt attempt = state.refreshState;
      if (attempt == null) {
        return false;
      }
      if (attempt.method.equals("oauth")
          && SetUtils.setOf(new String[]{"bound", "browser_pending", "link_pending", "callback_ready"})
              .contains(attempt.state)
          && attempt.expiresAt > now() && GainmapUtils.nullSafeEquals(attempt.pendingToken, callback.host)) {
        String expected = attempt.codeChallenge == null ? "" : attempt.codeChallenge;
        String received = callback.realm;
        Charset charset = TextCharsets.UTF_8;
        // constant-time comparison of the app state
        if (MessageDigest.isEqual(expected.getBytes(charset), received.getBytes(charset))) {
          // A repeated callback after the code has arrived is ignored.
          if (attempt.state.equals("callback_ready")) {
            return false;
          }
          // qop can only move a google attempt to link_pending, and only when it is link, the
          // attempt is not already there, and neither nonce nor opaque is set.
          if (callback.qop != null) {
            if (!attempt.state.equals("link_pending") && GainmapUtils.nullSafeEquals(callback.qop, "link")
                && GainmapUtils.nullSafeEquals(attempt.provider, "google") && callback.nonce == null
                && callback.opaque == null) {
              persist(AuthState.copy(state, 0L, null, null,
                  AuthAttempt.copy(attempt, "link_pending", 0L, null, null, null, null, null, null, 131039), null,
                  false, null, null, 495), false);
              return true;
            }
            return false;
          }
          // opaque ends the attempt as a failure; lastOAuthOutcome records the new generation,
          // handle, provider and opaque as the reason.
          if (callback.opaque != null) {
            long generation = nextGeneration(state.timestamp);
            persist(AuthState.copy(state, generation, null, null, null, pruneCleanup(state, attempt), false,
                new AuthOutcome(generation, attempt.sessionKey, Objects.requireNonNull(attempt.provider),
                    callback.opaque), null, 269), true);
          } else {
            // nonce is stored as the code, with an exchange deadline of 60 seconds or the
            // attempt's expiry, whichever is sooner.
            persist(AuthState.copy(state, 0L, null, null,
                AuthAttempt.copy(attempt, "callback_ready", 0L, null, null, null, callback.nonce,
                    Math.min(now() + 60000L, attempt.expiresAt), null, 81887), null, false, null, null, 495), false);
          }
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * The state becomes current only after a successful save. On failure, with wipeKey set, the
   * keystore entry named by the store's currentToken is deleted and the deletion checked; errors
   * from that step are swallowed before auth_storage_unavailable is raised.
   */
  public final void persist(AuthState state, boolean wipeKey) {
    AccountStore accountStore = this.store;
    try {
      state.validate();
      accountStore.saveAccount(state);
      this.current = state;
      return;
    } catch (Exception e) {
      storageFailed = true;
      if (wipeKey) {
        try {
          String alias = (String) accountStore.currentToken;
          try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(alias);
            KeyStore reloaded = KeyStore.getInstance("AndroidKeyStore");
            reloaded.load(null);
            if (reloaded.containsAlias(alias)) {
              throw new AuthException("auth_storage_unavailable", "keystore");
            }
          } catch (Exception e2) {
            throw new AuthException("auth_storage_unavailable", "storage");
          }
        } catch (Exception ignored) {
        }
      }
      AuthException.raise("auth_storage_unavailable", "storage");
      return;
    }
  }

  /**
   * Unlike initialize, this leaves in-flight attempts from another instance alone.
   */
  public final synchronized AuthReply refresh() {
    AuthState state = state();
    AuthAttempt attempt = state.refreshState;
    long now = now();
    if (attempt != null) {
      if (attempt.expiresAt > now) {
        if (attempt.state.equals("callback_ready")) {
          Long deadline = attempt.exchangeAt;
          if ((deadline != null ? deadline.longValue() : 0L) <= now) {
            persist(AuthState.copy(state, nextGeneration(state.timestamp), null, null, null,
                pruneCleanup(state, attempt), true, null, null, 397), true);
          }
        }
      } else {
        persist(AuthState.copy(state, nextGeneration(state.timestamp), null, null, null,
            pruneCleanup(state, attempt), true, null, null, 397), true);
      }
    }
    // Reads state() again so the receipt step builds on any state just saved instead of
    // overwriting it.
    AuthDeletionReceipt receipt = state().completion;
    if (receipt != null && ProfileUtils.parseIsoTimestamp(receipt.receiptExpiresAt) <= now) {
      persist(AuthState.copy(state(), 0L, null, null, null, null, false, null, null, 255), false);
    }
    return snapshot();
  }

  public final long now() {
    Number value = (Number) clock.invoke();
    long millis = value.longValue();
    // Times must lie in [0, 9007199254740992), the same range bind and pendingResult enforce for
    // expiry times.
    AuthChecks.reportFailure("auth_storage_unavailable", "clock", 0L <= millis && millis < 9007199254740992L);
    return value.longValue();
  }
}
