package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import dev.local.videoeditor.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Runs billing actions only while the calling context is still the current owner and the connector
 * is open; once closed, new listeners are ignored.
 */
public final class BillingConnector implements MethodChannelHandler {
    public final Activity activity;
    public final EventDispatcher dispatcher;

    public StreamListener listener;
    public BillingContext owner;
    public BillingConnectorLifecycle lifecycle;
    public String pendingTag;

    public final LinkedHashMap cachedBuffer;
    public final Handler mainHandler;
    public boolean closed;
    public boolean isPaused;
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
        // A value that is not a String is treated like a missing key.
        if (!(encodedString instanceof String))
            encodedString = null;

        String validEncodedString = (String) encodedString;
        // The limit is checked against length(), which counts UTF-16 chars, so a string of exactly
        // maxDecodedBytes chars still passes.
        if (validEncodedString != null
                && validEncodedString.length() > 0
                && validEncodedString.length() <= maxDecodedBytes) {
            for (int idx = 0; idx < validEncodedString.length(); idx++) {
                if ((int) validEncodedString.charAt(idx) < (int) ' ')
                    return null;
            }
            return validEncodedString;
        }

        return null;
    }

    // Resolves the feature state, logs the outcome and returns it; null for other response codes.
    public static FrameHeader logEvent(BillingConnectorLifecycle launcher) {
        ResponseStatus status;
        // Without the required feature key, the status is always clientNotReady. A zero code logs
        // a success event here; any other code goes through logResult.
        if (!launcher.supports(FeatureKeys.requiredKey)) {
            status = BillingResponses.clientNotReady;
            if (status.responseCode != 0) {
                launcher.logResult(2, 5, status);
            } else {
                try {
                    int version = LogEventFactory.version;
                    launcher.logSuccess(LogEventFactory.createSuccessEvent(5, BroadcastActionType.BROADCAST_ACTION_UNSPECIFIED));
                } catch (Throwable privatePayload) {
                    Logger2.logWarning("BillingClient", "Unable to log.", privatePayload);
                }
            }
        } else {
            ResponseStatus defaultStatus = BillingResponses.defaultResult;
            if (launcher.featureAvailable) {
                status = BillingResponses.featureAvailableResult;
            } else {
                status = BillingResponses.featureUnavailableResult;
            }
            if (status.responseCode != 0) {
                int version = LogEventFactory.version;
                FailureLogEvent bytes;
                try {
                    FailureLogEventBuilder secondToLast = FailureLogEvent.newBuilder();
                    ResultProtoBuilder next = ResultProto.newBuilder();
                    next.setResponseCode(status.responseCode);
                    String secondName = status.debugMessage;
                    // Each direct write to instance comes after copyOnWrite(), so the builder
                    // changes its own message.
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
                    Logger2.logWarning("BillingLogger", "Unable to create logging payload", privatePayload);
                    bytes = null;
                }
                launcher.logFailure(bytes);
            } else {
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
                    Logger2.logWarning("BillingLogger", "Unable to create logging payload", privatePayload);
                    secondToLast = null;
                }
                launcher.logSuccess(secondToLast);
            }
        }

        int code = status.responseCode;
        // Only codes 0 and -2 produce a header. The flag is true for 0 and false for -2.
        if (code != 0 && code != -2)
            return null;

        FrameHeader header = new FrameHeader();
        header.flag = false;
        header.flag = code == 0;
        return new FrameHeader(header);
    }

    @Override
    public final void setListener(StreamListener listener) {
        // After close, a new listener is dropped, so a closed connector never gets events again.
        if (closed)
            return;

        this.listener = listener;
    }

    // True while the connector is open and the context is still the current owner.
    public final boolean isOwner(BillingContext invoker) {
        // The token check rejects a context that is the same object but was issued for an earlier
        // ownership.
        return !closed && owner == invoker && invoker.token == ownerToken;
    }

    public final void executeIfOwner(
            BillingContext billingContext,
            BillingCallbacks callbacks,
            Function0 action) {
        // A stale owner gets the error "billing_owner_changed", and the action never runs.
        if (!isOwner(billingContext)) {
            callbacks.error("billing_owner_changed", null, null);
            return;
        }

        DispatchFunction task = new DispatchFunction(this, billingContext, callbacks, action, 3);
        dispatcher.invoke(task);
    }

    @Override
    public final void onCancel() {
        // Clears only the listener; closed and ownership are left as they are.
        listener = null;
    }
}
