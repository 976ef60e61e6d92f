/*
 * Answers authentication calls that arrive over a method channel, each named by a method string
 * with an argument map. handleCall answers stopped handlers and unknown names at once. It sends
 * beginAccountOperation through AuthValidator.parse and queues every other call as a task on the
 * shared StateNotifier. dispatchMethod checks each argument map key by key, then calls the
 * AuthStateMachine, holding the machine's monitor wherever a read of state and a persist must
 * happen together. After calls that are not on its skip list, it publishes state to listeners
 * registered through startListening and removed through onCancel.
 */
package unnamed;

import android.app.Activity;

import dev.local.videoeditor.MainActivity;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * dispatchMethod is static and takes the handler, the optional begin request and the state machine
 * as parameters; the instance methods only route calls and manage the listener entry.
 */
public final class AuthHostHandler implements MethodChannelHandler {

   /**
    * Used to open external account links and the OAuth browser; the constructor takes a
    * MainActivity.
    */
   public final Activity activity;
   /**
    * Taken from StateNotifier.DEFAULT_CONFIG.getOrCreate for this activity; it holds the listener
    * map, runs queued work and publishes state changes.
    */
   public final StateNotifier hostRegistry;
   /**
    * While true, handleCall answers every call with auth_interrupted and startListening registers
    * nothing.
    */
   public boolean stopped;
   /**
    * Method names this handler accepts, filled in the static block; handleCall answers any other
    * name with notImplemented before it queues anything.
    */
   public static final Set METHOD_NAMES;


   public AuthHostHandler(MainActivity activity) {
      this.activity = activity;
      this.hostRegistry = StateNotifier.DEFAULT_CONFIG.getOrCreate(activity);
   }

   /**
    * Returns the reply's argument map, or null when the reply is null (readAccountSession with no
    * session). Each case follows the same shape: validate keys, read typed values, then call the
    * machine or update state under its monitor. Invalid input stops the case through
    * AuthException.raise with issue auth_invalid_argument and stage "arguments"; an unknown method
    * uses stage "method".
    */
   public static final Map dispatchMethod(String method, Object arguments, AuthHostHandler handler, AuthLoginBeginRequest request, AuthStateMachine machine) throws NoSuchAlgorithmException, AuthException {
      AuthReply reply;
      switch(method) {
      case "bindOAuthPendingResult": {
         // The machine receives expiresAtMs first and then the handle and code, which is not the
         // order the keys are listed in.
         Set required = SetUtils.setOf(new String[]{"operationHandle", "code", "expiresAtMs"});
         AuthReply parsed = new AuthReply(arguments, required);
         String operationHandle = parsed.getString("operationHandle");
         String code = parsed.getString("code");
         reply = machine.pendingResult(parsed.getLong("expiresAtMs"), operationHandle, code);
         break;
      }
      case "claimOAuthResult": {
         Set required = SetUtils.setOf("operationHandle");
         Set optional = EmptySet.INSTANCE;
         Map values;
         // Null arguments become an empty map only when no key is required; with a required key,
         // null is not a Map and is rejected just below.
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         // Only known keys are allowed and every required key must be present.
         boolean valid = true;
         // Every key must be a String in required ∪ optional. For example,
         // {"operationHandle":"h","extra":1} fails on "extra", and {} passes this loop but fails
         // the containsAll check below.
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Object value = values.get("operationHandle");
         String operationHandle = value instanceof String ? (String)value : null;
         if(operationHandle == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         reply = machine.claim(operationHandle);
         break;
      }
      case "failAccountOperation": {
         Set required = SetUtils.setOf("operationHandle");
         // expectedPhase may be left out; when it is absent, the machine gets null, the same call
         // cancelAccountOperation makes.
         Set optional = SetUtils.setOf("expectedPhase");
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Map raw = arguments instanceof Map ? (Map)arguments : null;
         String expectedPhase;
         // Presence is tested with containsKey, so a key sent with a null value is rejected rather
         // than treated as absent.
         if(raw != null && raw.containsKey("expectedPhase")) {
            Object phaseValue = values.get("expectedPhase");
            expectedPhase = phaseValue instanceof String ? (String)phaseValue : null;
            if(expectedPhase == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         } else {
            expectedPhase = null;
         }

         Object value = values.get("operationHandle");
         String operationHandle = value instanceof String ? (String)value : null;
         if(operationHandle == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         reply = machine.invalidate(operationHandle, expectedPhase);
         break;
      }
      case "logoutAccount": {
         Set required = SetUtils.setOf("expectedGeneration");
         Set optional = EmptySet.INSTANCE;
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Object value = values.get("expectedGeneration");
         long expectedGeneration;
         // Only Integer or Long values are accepted, and an Integer is widened to long. A Double
         // such as 3.0 or the string "3" is rejected.
         if(value instanceof Integer) {
            expectedGeneration = ((Number)value).intValue();
         } else {
            if(!(value instanceof Long)) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }

            expectedGeneration = ((Number)value).longValue();
         }

         // Generation must fit in a JavaScript-safe integer range.
         AuthChecks.validateArgument(0L <= expectedGeneration && expectedGeneration < 9007199254740992L);
         reply = machine.logout(expectedGeneration);
         break;
      }
      case "bindOAuthTransaction": {
         // All four keys are required; expiresAtMs is passed first, followed by the three strings
         // in their listed order.
         Set required = SetUtils.setOf(new String[]{"operationHandle", "transactionId", "authorizationUrl", "expiresAtMs"});
         AuthReply parsed = new AuthReply(arguments, required);
         String operationHandle = parsed.getString("operationHandle");
         String transactionId = parsed.getString("transactionId");
         String authorizationUrl = parsed.getString("authorizationUrl");
         reply = machine.bind(parsed.getLong("expiresAtMs"), operationHandle, transactionId, authorizationUrl);
         break;
      }
      case "readAccountDeletionReceipt": {
         Set required = SetUtils.setOf("environment");
         Set optional = EmptySet.INSTANCE;
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Object value = values.get("environment");
         // The environment string is passed to the machine unchecked here;
         // clearAccountDeletionReceipt and writeAccountDeletionReceipt check their environment
         // values.
         String environment = value instanceof String ? (String)value : null;
         if(environment == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         reply = machine.deletionReceipt(environment);
         break;
      }
      case "readOAuthPendingRequest": {
         Set required = SetUtils.setOf("operationHandle");
         Set optional = EmptySet.INSTANCE;
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Object value = values.get("operationHandle");
         String operationHandle = value instanceof String ? (String)value : null;
         if(operationHandle == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         reply = machine.pending(operationHandle);
         break;
      }
      case "openExternalAccountLink": {
         Set required = SetUtils.setOf("url");
         Set optional = EmptySet.INSTANCE;
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Activity activity = handler.activity;
         Object value = values.get("url");
         String url = value instanceof String ? (String)value : null;
         if(url == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         // Uses the handler's activity to open the link. Because this method is on the skip list,
         // no state is published afterwards.
         BrowserLauncher.openExternalLink(activity, url);
         reply = new AuthReply(Collections.singletonMap("opened", Boolean.TRUE));
         break;
      }
      case "clearAccountDeletionReceipt": {
         Set required = SetUtils.setOf(new String[]{"environment", "accountId", "deletionId"});
         AuthReply parsed = new AuthReply(arguments, required);
         String environment = parsed.getString("environment");
         String accountId = parsed.getString("accountId");
         String deletionId = parsed.getString("deletionId");
         // The environment check, the read of the stored receipt and the persist all happen under
         // one lock, so the receipt cannot change between the comparison and the write.
         synchronized(machine) {
            AuthChecks.validateArgument(SetUtils.setOf(new String[]{"production", "local"}).contains(environment));
            AuthState state = machine.state();
            AuthDeletionReceipt receipt = state.completion;
            // Only a stored receipt whose environment, accountId and deletionId all match is
            // cleared. Any mismatch, or no stored receipt, returns cleared=false and leaves state
            // unchanged.
            if(receipt != null && GainmapUtils.nullSafeEquals(receipt.environment, environment) && GainmapUtils.nullSafeEquals(receipt.accountId, accountId) && GainmapUtils.nullSafeEquals(receipt.deletionId, deletionId)) {
               AuthStateMachine.persistState(machine, AuthState.copy(state, 0L, null, null, null, null, false, null, null, 255));
               reply = new AuthReply(Collections.singletonMap("cleared", Boolean.TRUE));
               break;
            }

            reply = new AuthReply(Collections.singletonMap("cleared", Boolean.FALSE));
            break;
         }
      }
      // This case ignores the raw arguments and uses only the request object; a null request is
      // rejected.
      case "beginAccountOperation":
         if(request != null) {
            String clientId = request.clientId;
            reply = machine.begin(request.timestamp, clientId, request.state, request.redirectUri);
            break;
         }

         AuthException.raise("auth_invalid_argument", "arguments");
         return null;
      case "launchOAuthBrowser": {
         Set required = SetUtils.setOf("operationHandle");
         Set optional = EmptySet.INSTANCE;
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Object value = values.get("operationHandle");
         String operationHandle = value instanceof String ? (String)value : null;
         if(operationHandle == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         String authorizationUrl;
         // The first locked block checks, in order: the attempt exists, OAuth is supported by the
         // current config, the attempt is in state "bound", and its receivedAt is later than now.
         // A null receivedAt counts as 0 in that last comparison. The attempt is then persisted as
         // "browser_pending".
         synchronized(machine) {
            AuthAttempt attempt = machine.requireAttempt(operationHandle);
            AuthChecks.reportFailure("auth_oauth_unavailable", "browser", machine.isOAuthSupported(machine.config()));
            AuthChecks.reportFailure("auth_operation_conflict", "browser", GainmapUtils.nullSafeEquals(attempt.state, "bound"));
            Long expiresAt = attempt.receivedAt;
            AuthChecks.reportFailure("auth_attempt_expired", "browser", (expiresAt != null ? expiresAt.longValue() : 0L) > machine.now());
            AuthStateMachine.persistState(machine, AuthState.copy(machine.state(), 0L, null, null, AuthAttempt.copy(attempt, "browser_pending", 0L, null, null, null, null, null, null, 131039), null, false, null, null, 495));
            // The URL handed to the browser is the attempt's pendingSecret, read from the snapshot
            // taken before the persist, and it must be non-null.
            authorizationUrl = attempt.pendingSecret;
            Objects.requireNonNull(authorizationUrl);
         }

         try {
            Activity activity = handler.activity;
            long expiresAtMs;
            // The monitor is released before the browser is launched and taken again here, so
            // receivedAt is read again. If the attempt has lost that value in the meantime, the
            // call fails with auth_operation_conflict.
            synchronized(machine) {
               Long expiresAt = machine.requireAttempt(operationHandle).receivedAt;
               if(expiresAt == null) {
                  throw new AuthException("auth_operation_conflict", "browser");
               }

               expiresAtMs = expiresAt;
            }

            BrowserLauncher.launch(activity, authorizationUrl, expiresAtMs);
         } catch (AuthException e) {
            // Roll the attempt back to "bound" when the browser never opened.
            if(GainmapUtils.nullSafeEquals(e.stage, "browser_not_started")) {
               // The rollback applies only if the attempt is still "browser_pending"; otherwise
               // auth_operation_conflict is reported instead of overwriting a newer phase.
               synchronized(machine) {
                  AuthAttempt attempt = machine.requireAttempt(operationHandle);
                  AuthChecks.reportFailure("auth_operation_conflict", "browser", GainmapUtils.nullSafeEquals(attempt.state, "browser_pending"));
                  AuthStateMachine.persistState(machine, AuthState.copy(machine.state(), 0L, null, null, AuthAttempt.copy(attempt, "bound", 0L, null, null, null, null, null, null, 131039), null, false, null, null, 495));
               }
            }

            // State is published before the exception is rethrown, so listeners see either the
            // "browser_pending" write or its rollback. Exceptions other than AuthException are not
            // caught here and skip this publish.
            handler.hostRegistry.publishState();
            throw e;
         }

         reply = new AuthReply(MapUtils.mapOf(new KeyValue[]{new KeyValue("launched", Boolean.TRUE), new KeyValue("phase", "browser_pending")}));
         break;
      }
      case "initializeAuthHost": {
         // Both keys must be present as Strings and nothing else is allowed; they are combined
         // into one Credential for the machine.
         Set required = SetUtils.setOf(new String[]{"apiBaseUrl", "clientId"});
         Set optional = EmptySet.INSTANCE;
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Object baseUrlValue = values.get("apiBaseUrl");
         String apiBaseUrl = baseUrlValue instanceof String ? (String)baseUrlValue : null;
         if(apiBaseUrl == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         Object clientIdValue = values.get("clientId");
         String clientId = clientIdValue instanceof String ? (String)clientIdValue : null;
         if(clientId == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         reply = machine.initialize(new Credential(apiBaseUrl, clientId));
         break;
      }
      case "clearAccountSession": {
         Set required = SetUtils.setOf("sessionHandle");
         Set optional = EmptySet.INSTANCE;
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Object value = values.get("sessionHandle");
         String sessionHandle = value instanceof String ? (String)value : null;
         // A sessionHandle that is missing or not a String skips this block and falls through to
         // the auth_invalid_argument raise below it.
         if(sessionHandle != null) {
            synchronized(machine) {
               // The handle must be "account-session-" followed by exactly 43 characters from
               // [A-Za-z0-9_-]; one with 42 or 44 such characters is rejected.
               Pattern pattern = Pattern.compile("account-session-[A-Za-z0-9_-]{43}");
               AuthChecks.validateArgument(pattern.matcher(sessionHandle).matches());
               AuthState state = machine.state();
               AccountSession session = state.sessionData;
               // A well-formed handle that is not the current session returns cleared=false
               // without writing anything. The method is not on the skip list, so state is still
               // published.
               if(!GainmapUtils.nullSafeEquals(session != null ? session.sessionId : null, sessionHandle)) {
                  reply = new AuthReply(Collections.singletonMap("cleared", Boolean.FALSE));
                  break;
               }

               // Clearing advances the generation through nextGeneration and persists with
               // machine.persist(…, true), unlike the persistState calls used elsewhere.
               machine.persist(AuthState.copy(state, AuthStateMachine.nextGeneration(state.timestamp), null, null, null, null, false, null, null, 501), true);
               reply = new AuthReply(Collections.singletonMap("cleared", Boolean.TRUE));
               break;
            }
         }

         AuthException.raise("auth_invalid_argument", "arguments");
         return null;
      }
      case "cancelAccountOperation": {
         Set required = SetUtils.setOf("operationHandle");
         Set optional = EmptySet.INSTANCE;
         Map values;
         if(arguments == null && required.isEmpty()) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(required, optional).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(required)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         Object value = values.get("operationHandle");
         String operationHandle = value instanceof String ? (String)value : null;
         if(operationHandle == null) {
            AuthException.raise("auth_invalid_argument", "arguments");
            return null;
         }

         reply = machine.invalidate(operationHandle, null);
         break;
      }
      case "readAccountSession": {
         // No keys are allowed, and null arguments count as an empty map, so null or {} passes
         // while any non-empty map is rejected.
         Set noKeys = EmptySet.INSTANCE;
         Map values;
         if(arguments == null) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(noKeys, noKeys).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(noKeys)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         synchronized(machine) {
            AccountSession session = machine.state().sessionData;
            // With no session, reply stays null and the method returns null rather than an empty
            // map.
            if(session != null) {
               reply = new AuthReply(MapUtils.mapOf(new KeyValue[]{new KeyValue("sessionHandle", session.sessionId), new KeyValue("token", session.token)}));
            } else {
               reply = null;
            }
            break;
         }
      }
      case "getAuthStatus": {
         Set noKeys = EmptySet.INSTANCE;
         Map values;
         // Uses the same no-key check as readAccountSession: null or an empty map is accepted,
         // anything else is rejected.
         if(arguments == null) {
            values = EmptyMap.INSTANCE;
         } else {
            values = arguments instanceof Map ? (Map)arguments : null;
            if(values == null) {
               AuthException.raise("auth_invalid_argument", "arguments");
               return null;
            }
         }

         boolean valid = true;
         for(Object key : values.keySet()) {
            if(!(key instanceof String) || !SetUtils.union(noKeys, noKeys).contains(key)) {
               valid = false;
               break;
            }
         }

         if(valid && !values.keySet().containsAll(noKeys)) {
            valid = false;
         }

         AuthChecks.validateArgument(valid);
         reply = machine.refresh();
         break;
      }
      case "commitAccountSession": {
         Set required = SetUtils.setOf(new String[]{"operationHandle", "token"});
         // claimHandle is optional at the argument level, but the checks below require it for
         // non-email attempts and forbid it for email attempts.
         Set optional = SetUtils.setOf("claimHandle");
         AuthReply parsed = new AuthReply(arguments, required, optional);
         String operationHandle = parsed.getString("operationHandle");
         String claimHandle = parsed.getStringOrNull("claimHandle");
         String token = parsed.getString("token");
         synchronized(machine) {
            AuthAttempt attempt = machine.requireAttempt(operationHandle);
            boolean current;
            // An email attempt is current only in state "email_requesting" with no claimHandle.
            // Any other attempt must be in "exchanging" and carry a claimHandle whose UTF-8 bytes
            // equal the attempt's claimToken.
            if(GainmapUtils.nullSafeEquals(attempt.method, "email")) {
               current = claimHandle == null && GainmapUtils.nullSafeEquals(attempt.state, "email_requesting");
            } else if(!GainmapUtils.nullSafeEquals(attempt.state, "exchanging") || claimHandle == null) {
               current = false;
            } else {
               String claimToken = attempt.claimToken;
               Charset charset = TextCharsets.UTF_8;
               byte[] expected = claimToken.getBytes(charset);
               byte[] actual = claimHandle.getBytes(charset);
               // Constant-time comparison of the claim handle.
               current = MessageDigest.isEqual(expected, actual);
            }

            // Staleness is checked before the token format, so a stale attempt reports
            // auth_operation_stale even when its token is also malformed.
            AuthChecks.reportFailure("auth_operation_stale", "commit", current);
            int length = token.length();
            // The token must be 1 to 4096 characters long with no whitespace and no ISO control
            // characters. For example, "ab cd" fails on the space and a 4097-character token fails
            // on length.
            boolean tokenValid = 1 <= length && length < 4097;
            if(tokenValid) {
               for(int i = 0; i < token.length(); i++) {
                  char c = token.charAt(i);
                  if(kotlin.text.CharsKt.isWhitespace(c) || Character.isISOControl(c)) {
                     tokenValid = false;
                     break;
                  }
               }
            }

            AuthChecks.validateArgument(tokenValid);
            AuthState state = machine.state();
            // The new handle uses the same "account-session-" prefix that clearAccountSession's
            // pattern checks for.
            String sessionHandle = "account-session-".concat(machine.tokens.generateToken());
            AccountSession session = new AccountSession(sessionHandle, token);
            AuthStateMachine.persistState(machine, AuthState.copy(state, AuthStateMachine.nextGeneration(state.timestamp), null, session, null, AuthStateMachine.cleanupFor(machine, state), false, null, null, 261));
            // The generation in the reply is read from machine.state() after the persist, so it is
            // the advanced value.
            reply = new AuthReply(MapUtils.mapOf(new KeyValue[]{new KeyValue("stored", Boolean.TRUE), new KeyValue("sessionHandle", sessionHandle), new KeyValue("generation", machine.state().timestamp)}));
            break;
         }
      }
      case "writeAccountDeletionReceipt": {
         Set required = SetUtils.setOf(new String[]{"expectedGeneration", "sessionHandle", "receipt"});
         AuthReply parsed = new AuthReply(arguments, required);
         long expectedGeneration = parsed.getLong("expectedGeneration");
         String sessionHandle = parsed.getString("sessionHandle");
         Object receiptArguments = parsed.arguments.get("receipt");
         // The nested receipt map must contain exactly these nine fields; only schemaVersion is
         // read as a number, and it must equal 1.
         Set receiptFields = SetUtils.setOf(new String[]{"schemaVersion", "accountId", "environment", "deletionId", "statusToken", "reauthenticateAfter", "expiresAt", "receiptExpiresAt", "preparedSessionId"});
         AuthReply receiptValues = new AuthReply(receiptArguments, receiptFields);
         AuthChecks.validateArgument(receiptValues.getLong("schemaVersion") == 1L);
         String accountId = receiptValues.getString("accountId");
         String environment = receiptValues.getString("environment");
         String deletionId = receiptValues.getString("deletionId");
         String statusToken = receiptValues.getString("statusToken");
         String reauthenticateAfter = receiptValues.getString("reauthenticateAfter");
         String expiresAt = receiptValues.getString("expiresAt");
         String receiptExpiresAt = receiptValues.getString("receiptExpiresAt");
         String preparedSessionId = receiptValues.getString("preparedSessionId");
         AuthDeletionReceipt receipt = new AuthDeletionReceipt(accountId, environment, deletionId, statusToken, reauthenticateAfter, expiresAt, receiptExpiresAt, preparedSessionId);
         receipt.validate();
         synchronized(machine) {
            receipt.validate();
            AuthState state = machine.state();
            long now = machine.now();
            boolean current;
            // The write counts as current only when expectedGeneration equals the stored
            // generation and sessionHandle matches the current session; otherwise
            // auth_operation_stale is reported.
            if(state.timestamp == expectedGeneration) {
               AccountSession session = state.sessionData;
               current = GainmapUtils.nullSafeEquals(session != null ? session.sessionId : null, sessionHandle);
            } else {
               current = false;
            }

            AuthChecks.reportFailure("auth_operation_stale", "deletion_receipt", current);
            AuthChecks.validateArgument(GainmapUtils.nullSafeEquals(environment, machine.config().apiBaseUrl.startsWith("http://") ? "local" : "production"));
            long receiptExpiry = ProfileUtils.parseIsoTimestamp(receiptExpiresAt);
            // The receipt must expire in the future, at most 31 days from now.
            AuthChecks.validateArgument(receiptExpiry > now && receiptExpiry - now <= 2678400000L);
            AuthStateMachine.persistState(machine, AuthState.copy(state, 0L, null, null, null, null, false, null, receipt, 255));
            reply = new AuthReply(Collections.singletonMap("stored", Boolean.TRUE));
            break;
         }
      }
      default:
         AuthException.raise("auth_invalid_argument", "method");
         return null;
      }

      // Read-only calls do not notify listeners of a state change.
      if(!SetUtils.setOf(new String[]{"getAuthStatus", "readAccountSession", "readOAuthPendingRequest", "writeAccountDeletionReceipt", "readAccountDeletionReceipt", "clearAccountDeletionReceipt", "openExternalAccountLink"}).contains(method)) {
         handler.hostRegistry.publishState();
      }

      return reply != null ? reply.arguments : null;
   }

   @Override
   public final void startListening(BillingListener sink) {
      // A stopped handler registers no listener and schedules nothing.
      if(!this.stopped) {
         StateNotifier registry = this.hostRegistry;
         CallbackAdapter adapter = new CallbackAdapter(sink, 2, sink);
         // The listener map is shared with onCancel, so both lock on it. The entry is keyed by
         // this handler, which is how onCancel finds it.
         synchronized(registry.listeners) {
            registry.listeners.put(this, adapter);
         }

         // Queues an EventDispatcher for this handler on the registry once the listener has been
         // registered.
         registry.runAsync(new EventDispatcher(this, 0), new BinaryDispatchFunction(5));
      }
   }

   public final void handleCall(FrameSizeController call, BillingCallbacks result) {
      Object arguments = call.arguments;
      String method = (String)call.method;
      // A stopped handler answers every call with issue auth_interrupted and details origin
      // "device" and stage "host".
      if(this.stopped) {
         result.error("auth_interrupted", null, MapUtils.mapOf(new KeyValue("origin", "device"), new KeyValue("stage", "host")));
         return;
      }

      if(!METHOD_NAMES.contains(method)) {
         result.notImplemented();
         return;
      }

      // beginAccountOperation is the only method that runs through AuthValidator.parse. Its
      // AuthException is reported with the exception's own issue code and stage; any other
      // exception becomes auth_storage_unavailable with stage "host".
      if(method.equals("beginAccountOperation")) {
         try {
            if(false) {
               throw (AuthException)null;
            }

            AuthValidator.parse(arguments, new ActionFunction(this, call, result, 0));
         } catch (AuthException e) {
            Map details = MapUtils.mapOf(new KeyValue("origin", "device"), new KeyValue("stage", e.stage));
            result.error(e.issueCode, null, details);
         } catch (Exception e) {
            result.error("auth_storage_unavailable", null, MapUtils.mapOf(new KeyValue("origin", "device"), new KeyValue("stage", "host")));
         }
         return;
      }

      // Every other accepted method becomes a DispatchFunction task built from the method name,
      // arguments and this handler, and runs through the registry with the result wrapped in a
      // MultiFunction.
      DispatchFunction task = new DispatchFunction((Object)method, arguments, (Object)this, (Object)null, 1);
      MultiFunction callback = new MultiFunction(1, result);
      this.hostRegistry.runAsync(task, callback);
   }

   @Override
   public final void onCancel() {
      // Removes this handler's listener entry under the same lock startListening uses to add it.
      StateNotifier registry = this.hostRegistry;
      synchronized(registry.listeners) {
         registry.listeners.remove(this);
      }
   }

   static {
      // Eighteen names, one for each case in dispatchMethod.
      METHOD_NAMES = SetUtils.setOf(new String[]{"initializeAuthHost", "getAuthStatus", "readAccountSession", "beginAccountOperation", "bindOAuthTransaction", "launchOAuthBrowser", "claimOAuthResult", "readOAuthPendingRequest", "bindOAuthPendingResult", "commitAccountSession", "failAccountOperation", "cancelAccountOperation", "clearAccountSession", "logoutAccount", "writeAccountDeletionReceipt", "readAccountDeletionReceipt", "clearAccountDeletionReceipt", "openExternalAccountLink"});
   }
}
