/*
 * Builds MainActivity under Robolectric and drives its method and event channels directly from the
 * test thread. The constructor starts DeviceHost, creates the activity and keeps its channel host.
 * call hands a method to a registered channel with a fresh Reply, then idles the paused main
 * looper until that reply is filled. listen collects a channel's events, result answers a pending
 * activity-for-result, and map builds ordered argument maps.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BillingCallbacks;
import unnamed.BillingListener;
import unnamed.ChannelHost;
import unnamed.DeviceHost;
import unnamed.FrameSizeController;

/** Tests' side of the engine: starts MainActivity as the program does and talks to its channels. */
final class Engine {
    /**
     * Prefix of every channel name; call and listen add the short name, so "host" becomes
     * "dev.local.videoeditor/host".
     */
    static final String PREFIX = "dev.local.videoeditor/";

    /** The reply of one call: success (code null) with value, or error code, or notImplemented. */
    static final class Reply implements BillingCallbacks {
        /**
         * Set last in each callback and volatile, so a thread that sees it true also sees the
         * value or error fields written before it.
         */
        volatile boolean done;
        Object value;
        String code;
        String message;
        Object details;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
            done = true;
        }

        @Override
        public void notImplemented() {
            code = "notImplemented";
            done = true;
        }

        Map map() {
            // Fails with the code, message and details when the reply was an error or
            // notImplemented; a success whose value is not a Map gives a ClassCastException on the
            // cast.
            assertTrue("success expected, got " + code + ": " + message + " " + details, code == null);
            return (Map) value;
        }
    }

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final ChannelHost host;

    Engine() {
        DeviceHost.start();
        // setup() takes the activity through create, start and resume, so its channels exist
        // before the next lines read them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        host = activity.channels;
    }

    /** Calls METHOD on channel PREFIX+CHANNEL and idles the main looper until the reply comes. */
    Reply call(String channel, String method, Object arguments) throws InterruptedException {
        Reply reply = new Reply();
        host.methodChannels.get(PREFIX + channel).onMethodCall(new FrameSizeController(method, arguments), reply);
        // Replies may be posted to the main looper from worker threads, so each round runs pending
        // main-looper tasks and sleeps 5 ms; 6000 rounds give a job at least 30 seconds before the
        // assertion fails.
        for (int i = 0; i < 6000 && !reply.done; i++) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(channel + " " + method + " answered", reply.done);
        return reply;
    }

    /** Listens on event channel PREFIX+CHANNEL; events (or "error:CODE") are added to the list. */
    List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        host.eventChannels.get(PREFIX + channel).onListen(new BillingListener() {
            @Override
            protected void send(Object event, String code, String message, Object details, boolean end) {
                // Events can arrive from other threads, so adds happen under the list's lock, and
                // readers must take it too.
                synchronized (events) {
                    events.add(code != null ? "error:" + code : end ? "end" : event);
                }
            }
        });
        return events;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Answers the activity last started for a result with URI, or cancels it when URI is null. */
    Intent result(String uri) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("an activity was started for a result", started);
        // A null URI cancels with no data; otherwise the result is RESULT_OK carrying the URI with
        // read permission granted.
        DeviceHost.answer(activity, started.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(Uri.parse(uri)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // Runs whatever handling of the result was posted to the main looper.
        idle();
        return started.intent;
    }

    /** A map of the key-value pairs given in turn. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Arguments alternate key and value, so ("limit", 5, "before", null) gives {limit=5,
        // before=null} in that order; a repeated key keeps the later value, and an odd count fails
        // on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
