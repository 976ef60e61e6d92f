/*
 * Serves the billing method channel: connect validates a product list and starts a new owner,
 * while queryProducts, queryPurchases and purchase run only for the owner whose key the caller
 * names. connect bumps ownerToken and stores the owner key; the dispatcher then supplies the
 * current account tag, and PurchaseFlowStart posts the rest of the connect to the main thread.
 * Query and purchase calls check the key against the current owner, build a step and pass it
 * through executeIfOwner, which checks identity and token again before the dispatcher runs it. The
 * closed flag stops connects, calls and listener changes. logEvent separately logs a feature check
 * and maps its response code to a header.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import dev.local.videoeditor.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class BillingConnector implements MethodChannelHandler {
    public final Activity activity;
    public final EventDispatcher dispatcher;

    /**
     * Set by setListener unless closed, and cleared by onCancel.
     */
    public BillingListener listener;
    /**
     * Current owner: channel calls compare its key, and isOwner compares its identity and token.
     */
    public BillingOwner owner;
    public BillingLauncher lifecycle;
    /**
     * Owner key of the latest valid connect, stored before the account lookup starts.
     */
    public String pendingTag;

    public final LinkedHashMap cachedBuffer;
    /**
     * Bound to the main looper; PurchaseFlowStart posts the connect continuation here.
     */
    public final Handler mainHandler;
    /**
     * Once true, connect, the query and purchase calls and setListener all refuse, and isOwner is
     * false.
     */
    public boolean closed;
    public boolean isPaused;
    /**
     * Incremented on every valid connect, so an owner holding a token taken earlier stops
     * matching.
     */
    public long ownerToken;

    public BillingConnector(MainActivity activity, EventDispatcher dispatcher) {
        this.activity = activity;
        this.dispatcher = dispatcher;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.cachedBuffer = new LinkedHashMap<>();
    }

    // Returns the string under the key if it is non-empty, at most the given length
    // and free of control characters; otherwise null.
    public static String getValidString(Map map, String encoded, int maxDecodedBytes) {
        Object encodedString = map.get(encoded);
        // Non-string values, such as a number under the key, are treated like a missing key.
        if (!(encodedString instanceof String))
            encodedString = null;

        String validEncodedString = (String) encodedString;
        // Length is the String's char count; an empty string fails just like a missing one.
        if (validEncodedString != null
                && validEncodedString.length() > 0
                && validEncodedString.length() <= maxDecodedBytes) {
            for (int idx = 0; idx < validEncodedString.length(); idx++) {
                // Only chars below U+0020 are rejected, such as tab or newline; for example "a\tb"
                // gives null.
                if ((int) validEncodedString.charAt(idx) < (int) ' ')
                    return null;
            }
            return validEncodedString;
        }

        return null;
    }

    // Resolves the feature state, logs the outcome and returns it; null for other response codes.
    public static FrameHeader logEvent(BillingLauncher launcher) {
        ResponseStatus status;
        // When the required feature key is unsupported, the status is the fixed clientNotReady
        // result and the availability flag is not consulted.
        if (!launcher.supports(FeatureKeys.requiredKey)) {
            status = BillingResponses.clientNotReady;
            if (status.responseCode != 0) {
                launcher.logResult(2, 5, status);
            } else {
                try {
                    int version = LogEventFactory.version;
                    launcher.logSuccess(LogEventFactory.createSuccessEvent(5, BroadcastActionType.BROADCAST_ACTION_UNSPECIFIED));
                } catch (Throwable privatePayload) {
                    LogHelper.logWarning("BillingClient", "Unable to log.", privatePayload);
                }
            }
        } else {
            ResponseStatus defaultStatus = BillingResponses.defaultResult;
            if (launcher.featureAvailable) {
                status = BillingResponses.featureAvailableResult;
            } else {
                status = BillingResponses.featureUnavailableResult;
            }
            // A nonzero status is logged as a failure event carrying the code, the debug message
            // and fixed reason, operation and client codes; if building the payload throws,
            // logFailure receives null.
            if (status.responseCode != 0) {
                int version = LogEventFactory.version;
                FailureLogEvent bytes;
                try {
                    FailureLogEventBuilder secondToLast = FailureLogEvent.newBuilder();
                    ResultProtoBuilder next = ResultProto.newBuilder();
                    next.setResponseCode(status.responseCode);
                    String secondName = status.debugMessage;
                    next.copyOnWrite();
                    ResultProto.setDebugMessage((ResultProto) next.instance, secondName);
                    next.setReason(138);
                    secondToLast.setResult(next);
                    secondToLast.setOperation(5);
                    MessageBuilder firstToLast = ClientInfoProto.newBuilder();
                    firstToLast.copyOnWrite();
                    ClientInfoProto.setCode((ClientInfoProto) firstToLast.instance, 21);
                    ClientInfoProto firstName = (ClientInfoProto) firstToLast.build();
                    secondToLast.copyOnWrite();
                    FailureLogEvent.setClientInfo((FailureLogEvent) secondToLast.instance, firstName);
                    bytes = (FailureLogEvent) secondToLast.build();
                } catch (Exception privatePayload) {
                    LogHelper.logWarning("BillingLogger", "Unable to create logging payload", privatePayload);
                    bytes = null;
                }
                launcher.logFailure(bytes);
            } else {
                // A zero status logs a success event with the same operation and client codes, or
                // null if building it throws.
                int a = LogEventFactory.version;
                SuccessLogEvent secondToLast;
                try {
                    MessageBuilder firstToLast = SuccessLogEvent.newBuilder();
                    firstToLast.copyOnWrite();
                    SuccessLogEvent.setOperation((SuccessLogEvent) firstToLast.instance, 5);
                    MessageBuilder infoBuilder = ClientInfoProto.newBuilder();
                    infoBuilder.copyOnWrite();
                    ClientInfoProto.setCode((ClientInfoProto) infoBuilder.instance, 21);
                    ClientInfoProto b2 = (ClientInfoProto) infoBuilder.build();
                    firstToLast.copyOnWrite();
                    SuccessLogEvent.setClientInfo((SuccessLogEvent) firstToLast.instance, b2);
                    secondToLast = (SuccessLogEvent) firstToLast.build();
                } catch (Exception privatePayload) {
                    LogHelper.logWarning("BillingLogger", "Unable to create logging payload", privatePayload);
                    secondToLast = null;
                }
                launcher.logSuccess(secondToLast);
            }
        }

        int code = status.responseCode;
        // Only 0 and -2 produce a header: 0 sets the flag true and -2 sets it false, while a code
        // such as 3 returns null.
        if (code != 0 && code != -2)
            return null;

        FrameHeader header = new FrameHeader();
        header.flag = false;
        header.flag = code == 0;
        return new FrameHeader(header);
    }

    @Override
    public final void setListener(BillingListener listener) {
        // After close, a new listener is ignored and the old one stays as it was.
        if (closed)
            return;

        this.listener = listener;
    }

    // True while the connector is open and the context is still the current owner.
    public final boolean isOwner(BillingOwner invoker) {
        return !closed && owner == invoker && invoker.token == ownerToken;
    }

    public final void executeIfOwner(
            BillingOwner billingContext,
            ResultCallback callbacks,
            Function0 action) {
        // Fails with billing_owner_changed unless the given owner is still current by identity and
        // token; otherwise the action is wrapped with the owner and callback and handed to the
        // dispatcher.
        if (!isOwner(billingContext)) {
            callbacks.error("billing_owner_changed", null, null);
            return;
        }

        DispatchFunction task = new DispatchFunction(this, billingContext, callbacks, action, 3);
        dispatcher.invoke(task);
    }

    @Override
    public final void onCancel() {
        // Drops the listener; a later setListener can attach a new one unless the connector is
        // closed.
        listener = null;
    }

    /**
     * The billing channel. connect {ownerKey, accountId, profileId?, products: [{key, productId,
     * basePlanId}]} makes a new owner and connects a client; queryProducts, queryPurchases and
     * purchase {productKey, offerToken} run for the owner named by ownerKey while it is current.
     */
    public final void handleCall(FrameSizeController call, ResultCallback result) {
        String method = (String) call.method;
        // A non-map argument becomes an empty map, so connect then reports invalid_argument and
        // the other calls report billing_owner_changed.
        Map args = call.arguments instanceof Map ? (Map) call.arguments : new LinkedHashMap();
        switch (method) {
            case "connect":
                connect(args, result);
                return;
            case "queryProducts":
            case "queryPurchases":
            case "purchase": {
                if (closed) {
                    result.error("billing_store_unavailable", null, null);
                    return;
                }
                // The owner is read once, so the key check, the step and the ownership recheck all
                // use the same object.
                BillingOwner current = owner;
                String ownerKey = getValidString(args, "ownerKey", 128);
                // A missing or invalid ownerKey is answered exactly like a key that belongs to a
                // different owner.
                if (current == null || ownerKey == null || !ownerKey.equals(current.key)) {
                    result.error("billing_owner_changed", null, null);
                    return;
                }
                Object step;
                if (method.equals("purchase")) {
                    // Both fields are checked before anything is dispatched: productKey may be up
                    // to 128 chars and offerToken up to 4096.
                    if (getValidString(args, "productKey", 128) == null || getValidString(args, "offerToken", 4096) == null) {
                        result.error("invalid_argument", "productKey and offerToken are required", null);
                        return;
                    }
                    step = new DispatchFunction(this, current, args, result, 2);
                } else {
                    // queryProducts selects mode 0 of the mapper and queryPurchases mode 1.
                    step = new BillingProductMapper(this, current, result, method.equals("queryProducts") ? 0 : 1);
                }
                // The step runs only once the client is ready; otherwise the store is unavailable.
                executeIfOwner(current, result, new SourceChannelTask(this, step, result, 3));
                return;
            }
            default:
                // Any other method name is answered with notImplemented.
                result.notImplemented();
        }
    }

    public final void connect(Map args, ResultCallback result) {
        if (closed) {
            result.error("billing_store_unavailable", null, null);
            return;
        }
        String ownerKey = getValidString(args, "ownerKey", 128);
        String accountId = getValidString(args, "accountId", 64);
        Object profileValue = args.get("profileId");
        // profileId is optional, so absent or null is accepted, but any present value must be a
        // valid string of at most 64 chars; a number, for example, makes the call invalid.
        String profileId = profileValue == null ? null : getValidString(args, "profileId", 64);
        Object productValues = args.get("products");
        java.util.ArrayList items = new java.util.ArrayList();
        // The products list must be present and non-empty before any entry is checked.
        boolean valid = ownerKey != null && accountId != null && (profileValue == null || profileId != null)
                && productValues instanceof java.util.List && !((java.util.List) productValues).isEmpty();
        if (valid) {
            // Each entry must be a map with valid key, productId and basePlanId, and a single bad
            // entry rejects the whole call.
            for (Object value : (java.util.List) productValues) {
                if (!(value instanceof Map)) {
                    valid = false;
                    break;
                }
                Map product = (Map) value;
                String key = getValidString(product, "key", 128);
                String productId = getValidString(product, "productId", 128);
                String basePlanId = getValidString(product, "basePlanId", 128);
                if (key == null || productId == null || basePlanId == null) {
                    valid = false;
                    break;
                }
                // Entries keep list order; duplicate keys are not rejected here.
                items.add(new PurchaseRef(key, productId, basePlanId));
            }
        }
        if (!valid) {
            result.error("invalid_argument", "Invalid billing connect arguments", null);
            return;
        }
        // A new request token: anything still running for an earlier connect no longer matches.
        ownerToken += 1L;
        // Captured after the increment, so this connect's continuation carries the new token.
        long requestId = ownerToken;
        pendingTag = ownerKey;
        // The current account is read first; the connect goes on, on the main thread, only if it
        // is the account the caller named.
        dispatcher.invoke(new PurchaseFlowStart(this, requestId, ownerKey, result, accountId, profileId, items));
    }

    /** Receives the current account tag and posts the connect for it. */
    static final class PurchaseFlowStart implements kotlin.jvm.functions.Function1 {
        final BillingConnector controller;
        /**
         * Token taken by the connect that created this callback.
         */
        final long requestId;
        final String ownerKey;
        final ResultCallback result;
        final String accountId;
        final String profileId;
        final java.util.ArrayList items;

        PurchaseFlowStart(BillingConnector controller, long requestId, String ownerKey, ResultCallback result, String accountId, String profileId, java.util.ArrayList items) {
            this.controller = controller;
            this.requestId = requestId;
            this.ownerKey = ownerKey;
            this.result = result;
            this.accountId = accountId;
            this.profileId = profileId;
            this.items = items;
        }

        @Override
        public Object invoke(Object tag) {
            // Posting moves the connect onto the main thread; the dispatcher's tag must be a
            // String or null, or the cast throws ClassCastException.
            controller.mainHandler.post(new PurchaseFlowRunnable(controller, requestId, ownerKey, result, (String) tag, accountId, profileId, items));
            return kotlin.Unit.INSTANCE;
        }
    }
}
