// Stand-in for the Flutter engine and its Dart side: starts MainActivity under Robolectric as Android
// would, then reads lines from standard input and answers each with one JSON line on standard output.
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.WebView;

import dev.local.videoeditor.MainActivity;
import dev.local.videoeditor.auth.AuthCallbackActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Lines read (the main looper runs between them, so replies and events print when they come):
 * <pre>
 *   [&amp;]CHANNEL METHOD [JSON]     a method call; prints {"channel","method","success"|"error"|"notImplemented"}
 *                                 once it comes; the console waits for it unless the line starts with &amp;,
 *                                 an activity is started for a result or a permission is asked
 *   listen CHANNEL | cancel CHANNEL   an event channel; each event prints {"channel","event"|"error"|"endOfStream"}
 *   result URI | result cancelled     the result of the activity last started for a result
 *   result document              the system picker's answer to a CREATE_DOCUMENT request: a new
 *                                 document of the device's storage (HostDocuments), read and write granted
 *   permission grant | permission deny   answers the last permission request
 *   pause | resume | destroy     the activity's lifecycle
 *   open URL                     a VIEW intent with URL for AuthCallbackActivity
 *   advance MS                   moves the main looper's clock on
 *   wait | sleep MS              waits for every reply owed | lets MS ms of real time pass
 *   read URI                     another app reading a content URI the program handed out
 *   view TYPE ID [JSON]          a platform view of TYPE in the window, with the host's texture
 *   page loaded | page answer JSON | page confirm   the web page shown or run hidden, and the
 *                                 capture dialog's confirm button (tapped only while enabled)
 * </pre>
 * Each activity the program starts prints {"started":{action, data, type, package, class,
 * requestCode, extras}}, each permission request {"permissionsRequested":[…]}. At the end of its
 * input the console waits for the replies still owed.
 */
@RunWith(RobolectricTestRunner.class)
public final class EngineConsole {
    private static final long REPLY_TIMEOUT_MS = 60_000;
    /**
     * A distinct String object, so the identity test below ends the loop only for this marker,
     * never for an input line reading the same words.
     */
    private static final String END = new String("end of input");
    private final PrintStream out = System.out;
    private final Set<Object> owed = ConcurrentHashMap.newKeySet();
    /** Activities started for a result and not answered yet, oldest first. */
    private final List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
    private int startsForResult;
    private ShadowActivity.PermissionsRequest asked;
    private ActivityController<MainActivity> controller;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(EngineConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        DeviceHost.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (java.io.IOException ignored) {
                // The input ends here.
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        // Robolectric's main looper runs only when idled, so the loop wakes at least every 5 ms
        // and pumps even when no line came (null becomes an empty line).
        for (String line; (line = lines.poll(5, TimeUnit.MILLISECONDS)) != END; ) {
            line = line == null ? "" : line.trim();
            try {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    command(line);
                }
                pump();
            } catch (Exception e) {
                print("{\"line\":" + JSONObject.quote(line) + ",\"failure\":" + JSONObject.quote(String.valueOf(e)) + "}");
            }
        }
        await(owed::isEmpty, REPLY_TIMEOUT_MS);
    }

    private void command(String line) throws Exception {
        boolean wait = !line.startsWith("&");
        line = wait ? line : line.substring(1).trim();
        String[] parts = line.split("\\s+", 3);
        String word = parts[0];
        // arg is the rest of the line from the second word on, spaces kept: for 'page answer {"a":
        // 1}' it is 'answer {"a": 1}'.
        String arg = parts.length > 1 ? line.substring(line.indexOf(parts[1])) : null;
        MainActivity activity = controller.get();
        switch (word) {
            case "listen":
            case "cancel":
                stream(activity.channels, word, arg);
                return;
            case "result":
                result(activity, arg);
                return;
            case "permission":
                permission(activity, "grant".equals(arg));
                return;
            case "pause":
                controller.pause();
                done(word);
                return;
            case "resume":
                controller.resume();
                done(word);
                return;
            case "destroy":
                controller.pause().stop().destroy();
                done(word);
                return;
            case "open":
                Robolectric.buildActivity(AuthCallbackActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(arg))).setup();
                done(word);
                return;
            case "advance":
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                done(word);
                return;
            case "wait":
                print("{\"command\":\"wait\",\"" + (await(owed::isEmpty, REPLY_TIMEOUT_MS) ? "ok" : "timeout") + "\":true}");
                return;
            case "sleep":
                await(() -> false, Long.parseLong(arg));
                done(word);
                return;
            case "read":
                read(activity, arg);
                return;
            case "view":
                parts = line.split("\\s+", 4);
                HostTexture.view(activity, parts[1], parts.length > 3 ? toJava(decode(parts[3])) : null);
                print("{\"command\":\"view\",\"id\":" + JSONObject.quote(parts[2]) + ",\"ok\":true}");
                return;
            case "page":
                page(activity, arg);
                return;
            default:
                call(activity.channels, word, parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : null, wait);
        }
    }

    /** Runs the main looper's due tasks and prints what the program started or asked meanwhile. */
    private void pump() throws Exception {
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = shadowOf(controller.get());
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult next : started) {
            print("{\"started\":" + describe(next.intent).put("requestCode", next.requestCode) + "}");
            // A request code below zero is what Android's plain startActivity passes, and such a
            // start owes no result.
            if (next.requestCode >= 0) {
                forResult.add(next);
                startsForResult++;
            }
        }
        // Compared by identity: the shadow keeps only the last request, so two requests between
        // pumps print only the second.
        if (shadow.getLastRequestedPermission() != asked) {
            asked = shadow.getLastRequestedPermission();
            print("{\"permissionsRequested\":" + new JSONArray(asked.requestedPermissions) + "}");
        }
    }

    /** Pumps until DONE holds or MS have passed; answers whether DONE held. */
    private boolean await(BooleanSupplier done, long ms) throws Exception {
        for (long deadline = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            pump();
        }
        return true;
    }

    private static Object decode(String json) {
        return JsonMessageCodec.INSTANCE.decodeMessage(ByteBuffer.wrap(json.getBytes(StandardCharsets.UTF_8)));
    }

    private void call(ChannelHost host, String channel, String method, String json, boolean wait) throws Exception {
        ChannelHost.CallHandler handler = host.methodChannels.get(channel);
        String head = "{\"channel\":" + JSONObject.quote(channel) + ",\"method\":" + JSONObject.quote(method);
        // With no handler the engine answers with an empty reply, which Dart reports as a missing
        // plugin; here notImplemented is printed.
        if (handler == null) {
            print(head + ",\"notImplemented\":true}");
            return;
        }
        Object arguments = json == null ? null : toJava(decode(json));
        boolean[] reply = new boolean[1];
        owed.add(reply);
        int starts = startsForResult;
        ShadowActivity.PermissionsRequest before = asked;
        handler.onMethodCall(new FrameSizeController(method, arguments), new BillingCallbacks() {
            @Override
            public void success(Object result) {
                answer(reply, head + ",\"success\":" + encode(result) + "}");
            }

            @Override
            public void error(String code, String message, Object details) {
                answer(reply, head + ",\"error\":{\"code\":" + JSONObject.quote(code) + ",\"message\":"
                        + (message == null ? "null" : JSONObject.quote(message)) + ",\"details\":" + encode(details) + "}}");
            }

            @Override
            public void notImplemented() {
                answer(reply, head + ",\"notImplemented\":true}");
            }
        });
        // The engine never blocks on a call; here the console pumps until the reply, or stops
        // early when an activity for a result or a permission request means the reply needs a
        // later input line.
        if (wait && !await(() -> !owed.contains(reply) || startsForResult != starts || asked != before, REPLY_TIMEOUT_MS)) {
            print(head + ",\"timeout\":true}");
        }
    }

    /** Prints the first answer of a call when it comes; later ones are dropped. */
    private void answer(boolean[] reply, String text) {
        // A second reply is dropped here, whereas Flutter's engine throws IllegalStateException
        // when a reply is submitted twice.
        synchronized (reply) {
            if (reply[0]) {
                return;
            }
            reply[0] = true;
        }
        print(text);
        owed.remove(reply);
    }

    private void stream(ChannelHost host, String word, String channel) {
        MethodChannelHandler handler = host.eventChannels.get(channel);
        if (handler == null) {
            print("{\"channel\":" + JSONObject.quote(channel) + ",\"notImplemented\":true}");
            return;
        }
        // Unlike Flutter's EventChannel, cancel reaches the handler even with no active stream,
        // and listen below does not cancel an earlier listener first.
        if ("cancel".equals(word)) {
            handler.onCancel();
            done(word);
            return;
        }
        String head = "{\"channel\":" + JSONObject.quote(channel);
        handler.onListen(new BillingListener() {
            @Override
            protected void send(Object event, String code, String message, Object details, boolean end) {
                if (end) {
                    print(head + ",\"endOfStream\":true}");
                } else if (code != null) {
                    print(head + ",\"error\":{\"code\":" + JSONObject.quote(code) + ",\"message\":"
                            + (message == null ? "null" : JSONObject.quote(message)) + ",\"details\":" + encode(details) + "}}");
                } else {
                    print(head + ",\"event\":" + encode(event) + "}");
                }
            }
        });
        done(word);
    }

    private void result(Activity activity, String arg) throws Exception {
        if (forResult.isEmpty()) {
            print("{\"command\":\"result\",\"failure\":\"no activity was started for a result\"}");
            return;
        }
        boolean cancelled = arg == null || "cancelled".equals(arg);
        Intent data = cancelled ? null : "document".equals(arg) ? HostDocuments.pick(forResult.get(forResult.size() - 1).intent)
                : new Intent().setData(Uri.parse(arg)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The newest start for a result is answered and removed; older ones wait for later result
        // lines.
        ShadowActivity.IntentForResult started = forResult.remove(forResult.size() - 1);
        DeviceHost.answer(activity, started.intent, cancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        if ("document".equals(arg)) {
            print(new JSONObject().put("command", "result").put("document", data.getDataString())
                    .put("file", HostDocuments.file(data.getData()).getPath()).toString());
        } else {
            done("result");
        }
    }

    private void permission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            print("{\"command\":\"permission\",\"failure\":\"no permission was requested\"}");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granted permissions are recorded in the application so later permission checks pass;
            // a denial revokes nothing granted earlier.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        done("permission");
    }

    /** Another app reads URI: its openable columns, type and bytes, or the provider's error. */
    private void read(Activity activity, String arg) throws Exception {
        JSONObject read = new JSONObject().put("read", arg);
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Uri.parse(arg);
        // The read goes through the program's own ContentResolver, standing in for the other
        // app's.
        try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
             InputStream in = resolver.openInputStream(uri)) {
            if (cursor != null && cursor.moveToFirst()) {
                read.put("displayName", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                read.put("size", cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            }
            read.put("mimeType", JSONObject.wrap(resolver.getType(uri)));
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            long count = 0;
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; count += n) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            read.put("byteCount", count).put("sha256", hex);
        } catch (Exception e) {
            read.put("error", String.valueOf(e));
        }
        print(read.toString());
    }

    /** The page of the WebView the program shows (capture dialog) or runs hidden (extraction). */
    private void page(MainActivity activity, String arg) {
        Object shown = activity.statusReporter.current;
        WebView web = shown instanceof WebMediaSession ? ((WebMediaSession) shown).webView
                : ((SessionHandle) ((WebExtractor) activity.statusReporter.pending).activeSession).webView;
        ShadowWebView page = shadowOf(web);
        if ("loaded".equals(arg)) {
            // Robolectric's WebView loads nothing, so the page's start and finish are reported to
            // the client by hand, with the last URL loaded.
            page.getWebViewClient().onPageStarted(web, page.getLastLoadedUrl(), null);
            page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        } else if ("confirm".equals(arg)) {
            // A user's tap reaches only an enabled button; performClick would run the listener anyway.
            if (!((WebMediaSession) shown).confirmButton.isEnabled()) {
                print("{\"command\":\"page\",\"ok\":false,\"error\":\"the confirm button is disabled\"}");
                return;
            }
            ((WebMediaSession) shown).confirmButton.performClick();
        } else {
            // Delivers the rest of the line to the last evaluateJavascript callback as the
            // script's result: 'answer {"x":1}' gives '{"x":1}'.
            page.getLastEvaluatedJavascriptCallback().onReceiveValue(arg.substring("answer".length()).trim());
        }
        done("page");
    }

    /** An intent as JSON: action, data, type, target package and class, extras (intents inside it too). */
    private static JSONObject describe(Intent intent) throws Exception {
        JSONObject extras = new JSONObject();
        Bundle bundle = intent.getExtras();
        for (String key : bundle == null ? java.util.Collections.<String>emptySet() : bundle.keySet()) {
            extras.put(key, extra(bundle.get(key)));
        }
        return new JSONObject().put("action", JSONObject.wrap(intent.getAction())).put("data", JSONObject.wrap(intent.getDataString()))
                .put("type", JSONObject.wrap(intent.getType())).put("package", JSONObject.wrap(intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage()))
                .put("class", JSONObject.wrap(intent.getComponent() == null ? null : intent.getComponent().getClassName()))
                .put("extras", extras);
    }

    private static Object extra(Object value) throws Exception {
        if (value instanceof Intent) {
            return describe((Intent) value);
        }
        if (value instanceof Object[] || value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : value instanceof List ? (List<?>) value : java.util.Arrays.asList((Object[]) value)) {
                array.put(extra(item));
            }
            return array;
        }
        return value instanceof Number || value instanceof Boolean || value == null ? JSONObject.wrap(value) : value.toString();
    }

    private void done(String command) {
        print("{\"command\":" + JSONObject.quote(command) + ",\"ok\":true}");
    }

    private synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    private static String encode(Object value) {
        ByteBuffer buffer = JsonMessageCodec.INSTANCE.encodeMessage(value);
        if (buffer == null) {
            return "null";
        }
        // The codec leaves the position after the message, as the engine reads it.
        buffer.flip();
        return StandardCharsets.UTF_8.decode(buffer).toString();
    }

    /** The codec's JSON values as the channel hands them to Java: maps, lists, null. */
    private static Object toJava(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
