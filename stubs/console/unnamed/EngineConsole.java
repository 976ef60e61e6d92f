// Stand-in for the Flutter engine and its Dart side: starts MainActivity under Robolectric as Android
// would, then reads lines from standard input and answers each with one JSON line on standard output.
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import dev.local.videoeditor.MainActivity;
import dev.local.videoeditor.auth.AuthCallbackActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

/**
 * Lines read:
 * <pre>
 *   CHANNEL METHOD [JSON]        a method call; prints {"channel","method","success"|"error"|"notImplemented"}
 *   listen CHANNEL | cancel CHANNEL   an event channel; each event prints {"channel","event"|"error"|"endOfStream"}
 *   result URI | result cancelled     the result of the activity last started for a result
 *   permission grant | permission deny   answers the last permission request
 *   pause | resume | destroy     the activity's lifecycle
 *   open URL                     a VIEW intent with URL for AuthCallbackActivity
 *   advance MS                   moves the main looper's clock on
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public final class EngineConsole {
    private static final long REPLY_TIMEOUT_MS = 60_000;
    private final PrintStream out = System.out;
    private ActivityController<MainActivity> controller;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(EngineConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        DeviceHost.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                command(line);
            } catch (Exception e) {
                print("{\"line\":" + JSONObject.quote(line) + ",\"failure\":" + JSONObject.quote(String.valueOf(e)) + "}");
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String word = parts[0];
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
            default:
                call(activity.channels, word, parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : null);
        }
    }

    private void call(ChannelHost host, String channel, String method, String json) throws Exception {
        ChannelHost.CallHandler handler = host.methodChannels.get(channel);
        String head = "{\"channel\":" + JSONObject.quote(channel) + ",\"method\":" + JSONObject.quote(method);
        if (handler == null) {
            print(head + ",\"notImplemented\":true}");
            return;
        }
        Object arguments = json == null ? null : toJava(JsonMessageCodec.INSTANCE.decodeMessage(
                ByteBuffer.wrap(json.getBytes(StandardCharsets.UTF_8))));
        String[] reply = new String[1];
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
        long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper();
            synchronized (reply) {
                if (reply[0] != null) {
                    break;
                }
                if (System.currentTimeMillis() > deadline) {
                    reply[0] = head + ",\"timeout\":true}";
                    break;
                }
                reply.wait(5);
            }
        }
        print(reply[0]);
    }

    private static void answer(String[] reply, String text) {
        synchronized (reply) {
            if (reply[0] == null) {
                reply[0] = text;
            }
            reply.notifyAll();
        }
    }

    private void stream(ChannelHost host, String word, String channel) {
        MethodChannelHandler handler = host.eventChannels.get(channel);
        if (handler == null) {
            print("{\"channel\":" + JSONObject.quote(channel) + ",\"notImplemented\":true}");
            return;
        }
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

    private void result(Activity activity, String arg) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null) {
            print("{\"command\":\"result\",\"failure\":\"no activity was started for a result\"}");
            return;
        }
        boolean cancelled = arg == null || "cancelled".equals(arg);
        shadow.receiveResult(started.intent, cancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                cancelled ? null : new Intent().setData(Uri.parse(arg)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        done("result");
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
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        done("permission");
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
