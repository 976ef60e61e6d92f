/*
 * Pairs an int kind with an untyped value so that one class can fill many unrelated roles. Each
 * constructor fixes the kind and what value holds, and each method that casts value expects one
 * particular type, so calling it on a holder built another way fails. Kinds 20 and 17 keep shared
 * concurrent state in an AtomicReference of TransactionState or in a TaskSlot, and the methods
 * here change that state only through compare-and-set loops. The String constructor stores
 * account-bound associated data that encryptAuthBlob and decryptAuthBlob both feed to AES-GCM, so
 * a blob decrypts only with a holder built from the same account id. Other methods forward
 * messages to a MessageRouter, act on accessibility messages, write protobuf groups and create
 * random tokens.
 */
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Implements several callback and messaging interfaces at once; which of them work on a given
 * instance depends on the value its constructor stored.
 */
public class TypedHolder
        implements ObjectEncoder, ResultSink, MessageListener, Messenger, SuspendableOperation {
    /**
     * Set once by each constructor; reportError and the int constructor are the only code that
     * branches on it.
     */
    public final int kind;
    /**
     * Stays null for holders built by the Messenger constructor and by the (int, boolean)
     * constructor.
     */
    public Object value;

    /**
     * Fallback for the second adapter slot in the int constructor when the reflective lookup
     * fails.
     */
    public static final FactoryKind DEFAULT_FACTORY = new FactoryKind(1);

    public TypedHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Registers a RestoreStateClosure bound to this holder as the handler of the keyboard channel;
     * value is left null.
     */
    public TypedHolder(Messenger messenger) {
        this.kind = 28;
        RestoreStateClosure handler = new RestoreStateClosure(this);
        KeyChannel channel = new KeyChannel(
                messenger, "flutter/keyboard", KeyMessageCodec.INSTANCE
        );
        channel.setHandler(handler);
    }

    public TypedHolder(boolean initial) {
        this.kind = 3;
        this.value = new AtomicBoolean(initial);
    }

    /**
     * Passes null as the buffer handle, unlike setMessageHandlerWithBuffer.
     */
    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        ((MessageRouter) this.value).register(channel, handler, null);
    }

    /**
     * Retries a swap from ACTIVE to CANCELLED. It returns true once the swap succeeds and false as
     * soon as any other state is seen, so a holder already in COMMITTING returns false and stays
     * unchanged.
     */
    public boolean tryActivate() {
        AtomicReference state = (AtomicReference) this.value;

        while (true) {
            if (state.compareAndSet(
                    TransactionState.ACTIVE, TransactionState.CANCELLED
            )) {
                return true;
            }

            if (state.get() != TransactionState.ACTIVE) {
                return false;
            }
        }
    }

    /**
     * Moves every state except PERSISTED, CANCELLED and FAILED to FAILED; those three are left as
     * they are.
     */
    public void markFailed() {
        AtomicReference state = (AtomicReference) this.value;

        while (true) {
            TransactionState current = (TransactionState) state.get();
            if (current != TransactionState.PERSISTED
                    && current != TransactionState.CANCELLED) {
                if (current == TransactionState.FAILED) {
                    return;
                }

                // Retries only while the state still equals the value just read; if another thread
                // changed it, the outer loop rereads it and checks the three end states again.
                do {
                    if (state.compareAndSet(current, TransactionState.FAILED)) {
                        return;
                    }
                } while (state.get() == current);
                continue;
            }

            return;
        }
    }

    @Override
    public void onResult(ResultCode result) {
        // Only code 0 counts as success; any other code goes to the failure listener.
        int code = result.code;
        boolean success = code == 0;
        com.google.android.gms.common.internal.BaseGmsClient client = (
                com.google.android.gms.common.internal.BaseGmsClient) this.value;
        if (success) {
            client.getRemoteService(null, client.scopes);
        } else {
            CharStream listener = client.baseOnConnectionFailedListener;
            // With no failure listener attached, a failing result is dropped.
            if (listener != null) {
                ((ResultCallback) listener.callback).dispatch(result);
            }
        }
    }

    /**
     * Reads the state once, so the answer can be stale by the time the caller acts on it.
     */
    public boolean isCommittingOrPersisted() {
        AtomicReference state = (AtomicReference) this.value;
        Object current = state.get();
        return SetUtils.setOf(
                new TransactionState[]{TransactionState.COMMITTING, TransactionState.PERSISTED}
        )
                .contains(current);
    }

    public void setTimeout(long timeout) {
        TimeoutHolder holder = (TimeoutHolder) this.value;
        ProfileBuilder profile = holder.profile;
        boolean valid;
        if (timeout >= 0L) {
            valid = true;
        } else {
            // -9223372036854775807 is Long.MIN_VALUE + 1 and is the only negative value let
            // through; any other negative value fails checkTrue before the profile is touched.
            valid = timeout == -9223372036854775807L;
        }

        MediaExportSupport.checkTrue(valid);
        profile.timeout = timeout;
        Dispatcher dispatcher = holder.dispatcher;
        // The dispatcher is started before its handler is used, so the message below has a handler
        // to go to.
        dispatcher.ensureStarted();
        HandlerRef handlerRef = dispatcher.handlerRef;
        PendingMessage pending = HandlerRef.acquire();
        // The timeout is stored before this message (what 4, no payload) is posted, so whatever
        // handles the message sees the new value.
        pending.message = handlerRef.handler.obtainMessage(4, 0, 0, null);
        pending.dispatch();
    }

    public void reportError(Throwable error) {
        // For kind 21 the error replaces any earlier one in the tracker's reference; every other
        // kind forwards it to the sink's reporter, wrapped by ErrorInfo.from with 2000.
        switch (this.kind) {
            case 21:
                ((CompletionTracker) this.value).errorRef.set(error);
                break;
            default:
                ((ErrorSink) this.value).reporter.report(
                        ErrorInfo.from(error, 2000)
                );
        }
    }

    public TypedHolder(int kind) {
        this.kind = kind;
        // the kind selects what the held value is
        switch (kind) {
            case 4:
                this.value = new AtomicInteger(0);
                break;
            case 8:
                this.value = new SecureRandom();
                break;
            // The slot starts at MissingIndex.missing, which addToCache treats like an empty
            // entry.
            case 17:
                this.value = new TaskSlot(MissingIndex.missing);
                break;
            case 20:
                // New transactions start ACTIVE; tryActivate, markFailed and
                // isCommittingOrPersisted all work on this reference.
                this.value = new AtomicReference<>(TransactionState.ACTIVE);
                break;
            // Every kind not listed above, such as 0 or 21, gets an adapter holder.
            default: {
                MessageInfoSource descriptorFactory;
                try {
                    // Because the lookup is reflective, this class loads even without that
                    // factory, and any exception during lookup or invocation selects the fallback.
                    descriptorFactory = (MessageInfoSource) Class.forName(
                            "androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory"
                    )
                            .getDeclaredMethod("getInstance")
                            .invoke(null, (Object[]) null);
                } catch (Exception e) {
                    // fall back when the descriptor factory is not on the classpath
                    descriptorFactory = DEFAULT_FACTORY;
                }

                AdapterHolder holder = new AdapterHolder();
                // FactoryKind.INSTANCE always comes first, followed by the descriptor factory or
                // its fallback.
                MessageInfoSource[] factories = new MessageInfoSource[]{
                        FactoryKind.INSTANCE, descriptorFactory
                };
                holder.adapters = factories;
                this.value = holder;
                break;
            }
        }
    }

    @Override
    public void encode(Object message, ValueCell reply) {
        Allocator holder = (Allocator) this.value;
        // With no bridge attached, the message is not read at all.
        if ((io.flutter.view.AccessibilityMessageHandler) holder.bridge == null) {
            reply.complete(null);
        } else {
            HashMap map = (HashMap) message;
            String type = (String) map.get("type");
            HashMap data = (HashMap) map.get("data");

            Integer nodeId;
            String text;
            io.flutter.view.AccessibilityMessageHandler bridge;
            // A map without "type" makes this switch throw NullPointerException, because a switch
            // on a null String does so; unknown types just reach the null reply.
            switch (type) {
                case "tooltip":
                    text = (String) data.get("message");
                    if (text != null) {
                        io.flutter.view.AccessibilityBridge delegate = ((io.flutter.view.AccessibilityMessageHandler) holder.bridge).accessibilityBridge;
                        // Tooltips are sent as events only below API 28; on 28 and later this case
                        // does nothing.
                        if (Build.VERSION.SDK_INT >= 28) {
                            break;
                        }

                        AccessibilityEvent event = delegate.obtainAccessibilityEvent(0, 32);
                        event.getText().add(text);
                        delegate.sendAccessibilityEvent(event);
                    }
                    break;
                case "announce":
                    text = (String) data.get("message");
                    if (text != null) {
                        bridge = (io.flutter.view.AccessibilityMessageHandler) holder.bridge;
                        // From API 36 a warning is logged first, but the announcement is still
                        // made.
                        if (Build.VERSION.SDK_INT >= 36) {
                            Log.w(
                                    "AccessibilityBridge",
                                    "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)"
                            );
                        }

                        bridge.accessibilityBridge.rootAccessibilityView.announceForAccessibility(text);
                    }
                    break;
                case "tap":
                    // tap, focus and longPress read nodeId from the top-level map, not from data,
                    // and send codes 1, 8 and 2 for that node.
                    nodeId = (Integer) map.get("nodeId");
                    if (nodeId != null) {
                        bridge = (io.flutter.view.AccessibilityMessageHandler) holder.bridge;
                        bridge.accessibilityBridge.sendAccessibilityEvent(nodeId, 1);
                    }
                    break;
                case "focus":
                    nodeId = (Integer) map.get("nodeId");
                    if (nodeId != null) {
                        bridge = (io.flutter.view.AccessibilityMessageHandler) holder.bridge;
                        bridge.accessibilityBridge.sendAccessibilityEvent(nodeId, 8);
                    }
                    break;
                case "longPress":
                    nodeId = (Integer) map.get("nodeId");
                    if (nodeId != null) {
                        bridge = (io.flutter.view.AccessibilityMessageHandler) holder.bridge;
                        bridge.accessibilityBridge.sendAccessibilityEvent(nodeId, 2);
                    }
                    break;
                default:
                    break;
            }

            reply.complete(null);
        }
    }

    /**
     * Does nothing with the change.
     */
    public void onConfigured(ConfigChange change) {
    }

    /**
     * Does nothing with the change.
     */
    public void onDisconnected(ConfigChange change) {
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        ((MessageRouter) this.value).dispatch(channel, message, null);
    }

    @Override
    public BufferHandle wrapBuffer(BufferHandle handle) {
        return ((MessageRouter) this.value).wrapBuffer(handle);
    }

    @Override
    public void sendWithReply(String channel, ByteBuffer message, BinaryReply reply) {
        ((MessageRouter) this.value).dispatch(channel, message, reply);
    }

    /**
     * Matches ASCII '0' to '9' (48 to 57), '#' (35) and '*' (42); for example, 55 ('7') and 42
     * give true, while 65 ('A') gives false.
     */
    public static boolean isDigitOrStarOrHash(int c) {
        boolean result;
        if (48 <= c && c <= 57) {
            result = true;
        } else {
            result = c == 35 || c == 42;
        }

        return result;
    }

    /**
     * Links writer and holder both ways: writeGroup hands writer.owner, which is this holder, to
     * the schema. The null check runs before anything is assigned.
     */
    public TypedHolder(ProtoWriter writer) {
        this.kind = 12;
        ByteUtil.checkNotNull("output", writer);
        this.value = writer;
        writer.owner = this;
    }

    /**
     * Leaves value null, and the boolean is never read.
     */
    public TypedHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Builds a new Allocator from the held context on each call.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) this.value).context;
        return new Allocator(context, new UrlResolver(20), new PoolIndex(0), 12);
    }

    @Override
    public void setMessageHandlerWithBuffer(String channel, MessageHandler handler, BufferHandle handle) {
        ((MessageRouter) this.value).register(channel, handler, handle);
    }

    /**
     * ImageDecoder exists only from API 28, so this path needs 28 or later; header callbacks go to
     * a DecoderHeaderListener bound to this holder.
     */
    public Bitmap decodeImage(ByteBuffer buffer, DecodeOptions options) {
        ImageDecoder.Source source = ImageDecoder.createSource(buffer);
        try {
            return ImageDecoder.decodeBitmap(source, new DecoderHeaderListener(this));
        } catch (IOException e) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e);
            // Decode failures are logged and reported as null rather than thrown.
            return null;
        }
    }

    /**
     * Writes a protobuf group: a start tag with wire type 3, the body through the schema, then an
     * end tag with wire type 4, both using the same field number.
     */
    public void writeGroup(int fieldNumber, Object message, ReaderMessageSchema schema) throws IOException {
        ProtoWriter writer = (ProtoWriter) this.value;
        LiteMessage group = (LiteMessage) message;
        writer.writeTag(fieldNumber, 3);
        schema.writeTo(group, writer.owner);
        writer.writeTag(fieldNumber, 4);
    }

    /**
     * Rejects a null client before storing it.
     */
    public TypedHolder(com.google.android.gms.common.internal.BaseGmsClient client) {
        this.kind = 9;
        Objects.requireNonNull(client);
        this.value = client;
    }

    /**
     * Stores the UTF-8 bytes of a fixed prefix followed by accountId as AES-GCM associated data,
     * so a blob encrypted for one account id fails authentication under a holder built from
     * another.
     */
    public TypedHolder(String accountId) {
        this.kind = 7;
        Charset charset = java.nio.charset.StandardCharsets.UTF_8;
        String prefix = "SampleApp/account/v1/";
        byte[] associatedData = prefix.concat(accountId).getBytes(charset);
        this.value = associatedData;
    }

    // Blob layout: magic, version, 12-byte IV, ciphertext length, ciphertext.
    public byte[] encryptAuthBlob(SecretKey key, byte[] plain) {
        byte[] iv;
        byte[] cipherText;
        ByteArrayOutputStream buffer;
        DataOutputStream output;
        try {
            int length = plain.length;
            // Plaintext must be 1 to 32768 bytes, so the ciphertext, which GCM makes 16 bytes
            // longer for its tag, lands in 17 to 32784, the range decryptAuthBlob accepts.
            if (!(1 <= length && length < 32769)) {
                throw new AuthException("auth_storage_unavailable", "storage");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the provider creates a fresh random one for each call, and it is
            // read back after init.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipher.updateAAD((byte[]) this.value);
            iv = cipher.getIV();
            if (iv.length != 12) {
                throw new AuthException("auth_storage_unavailable", "storage");
            }
            cipherText = cipher.doFinal(plain);
            buffer = new ByteArrayOutputStream();
            output = new DataOutputStream(buffer);
        } catch (Exception e) {
            AuthException.raise("auth_storage_unavailable", "storage");
            return null;
        }
        try {
            // The magic number and version 1 come first; decryptAuthBlob rejects a blob if either
            // one differs.
            output.writeInt(1111574321);
            output.writeInt(1);
            output.write(iv);
            output.writeInt(cipherText.length);
            output.write(cipherText);
        } catch (Throwable writeError) {
            // Closes the stream with the write error attached, then rethrows it so that the catch
            // converts it to the same auth error.
            try {
                MediaExportSupport.closeFinally(output, writeError);
                throw writeError;
            } catch (Exception e) {
                AuthException.raise("auth_storage_unavailable", "storage");
                return null;
            }
        }
        byte[] blob;
        try {
            // Closing flushes the DataOutputStream before the bytes are copied out of the buffer.
            output.close();
            blob = buffer.toByteArray();
        } catch (Exception e) {
            AuthException.raise("auth_storage_unavailable", "storage");
            return null;
        }
        return blob;
    }

    /**
     * Compare-and-swap loop: reads the stored task, turning NULL_MARKER into null, decides which
     * task to keep, and retries until the slot still holds what was read.
     */
    public void addToCache(Task task) {
        TaskSlot slot = (TaskSlot) this.value;
        Object expected;
        Object update;

        do {
            update = ChannelState.NULL_MARKER;
            expected = TaskSlot.SLOT_UPDATER.get(slot);
            if (expected == update) {
                expected = null;
            }

            Task current = (Task) expected;
            // An empty or missing entry is always replaced by the new task.
            if (current instanceof EmptyTask
                    || GainmapUtils.nullSafeEquals(current, MissingIndex.missing)) {
                current = task;
            } else if (current instanceof PendingTask) {
                // A pending task is replaced only by a strictly higher priority: with a stored
                // priority of 3, a new task of 5 replaces it, but another of 3 does not.
                if (task.priority > current.priority) {
                    current = task;
                }
            } else if (!(current instanceof FailedTask)) {
                throw new ParcelableException();
            }

            // Turns null back into NULL_MARKER so that the swap compares against what the slot
            // actually holds.
            if (expected == null) {
                expected = ChannelState.NULL_MARKER;
            }

            // When current is null, update stays NULL_MARKER.
            if (current != null) {
                update = current;
            }
        } while (!slot.compareAndSwap(expected, update));
    }

    /**
     * Always returns null.
     */
    public ValueSink getValueSink() {
        return null;
    }

    public byte[] decryptAuthBlob(SecretKey key, byte[] blob) {
        byte[] plain;
        try {
            // Accepts 41 to 32808 bytes: a 24-byte header (magic, version, 12-byte IV, length)
            // plus 17 to 32784 bytes of ciphertext, the sizes encryptAuthBlob produces.
            int length = blob.length;
            if (!(41 <= length && length < 32809)) {
                throw new AuthException("auth_storage_unavailable", "storage");
            }
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(blob));
            // When the magic check fails, the version is not read, because || short-circuits.
            if (input.readInt() != 1111574321 || input.readInt() != 1) {
                throw new AuthException("auth_storage_unavailable", "storage");
            }
            byte[] iv = new byte[12];
            input.readFully(iv);
            int cipherLength = input.readInt();
            // The stated length must equal the bytes left, so trailing or missing bytes are
            // rejected; for example, a 41-byte blob leaves 17 bytes and must state 17.
            if (17 > cipherLength || cipherLength >= 32785 || input.available() != cipherLength) {
                throw new AuthException("auth_storage_unavailable", "storage");
            }
            byte[] cipherText = new byte[cipherLength];
            input.readFully(cipherText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Uses a 128-bit tag with the stored IV; doFinal throws if the tag, the ciphertext or
            // the account associated data do not match.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
            cipher.updateAAD((byte[]) this.value);
            plain = cipher.doFinal(cipherText);
        } catch (Exception e) {
            // Every failure, authentication failures included, is reported as the same error as in
            // encryptAuthBlob.
            AuthException.raise("auth_storage_unavailable", "storage");
            return null;
        }
        return plain;
    }

    public Task getSemanticsNode() {
        // Reads the slot without changing it, turning NULL_MARKER into null.
        TaskSlot slot = (TaskSlot) this.value;
        Object nullMarker = ChannelState.NULL_MARKER;
        Object raw = TaskSlot.SLOT_UPDATER.get(slot);
        if (raw == nullMarker) {
            raw = null;
        }

        return (Task) raw;
    }

    public StoredReference getReference() {
        return (StoredReference) this.value;
    }

    /**
     * Always returns the nil UUID constant.
     */
    public UUID getUuid() {
        return UuidConstants.NIL;
    }

    /**
     * Always returns 1.
     */
    public int getVersion() {
        return 1;
    }

    @Override
    public Object execute(StateHolder collector, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        // Runs the held cell with the collector wrapped in a StateWrapper; a suspension marker is
        // passed up, and any other result is replaced by Unit.
        Object result = ((ValueCell) this.value).invoke(new StateWrapper(collector, 0), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : kotlin.Unit.INSTANCE;
    }

    public String generateToken() {
        // Fills 32 bytes from the held SecureRandom (kind 8) and returns them base64url-encoded.
        byte[] bytes = new byte[32];
        ((SecureRandom) this.value).nextBytes(bytes);
        return AuthChecks.encodeBase64Url(bytes);
    }
}
