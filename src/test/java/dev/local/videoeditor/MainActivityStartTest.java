package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BillingCallbacks;
import unnamed.ChannelHost;
import unnamed.FrameSizeController;

/** Starts MainActivity as the program does and makes one call through each registered channel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    /** The reply of one call: success (code null) with value, or error code, or notImplemented. */
    static final class Reply implements BillingCallbacks {
        volatile boolean done;
        Object value;
        String code;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            done = true;
        }

        @Override
        public void notImplemented() {
            code = "notImplemented";
            done = true;
        }
    }

    static Reply call(ChannelHost host, String channel, String method, Object arguments) throws InterruptedException {
        Reply reply = new Reply();
        host.methodChannels.get(channel).onMethodCall(new FrameSizeController(method, arguments), reply);
        for (int i = 0; i < 6000 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(channel + " " + method + " answered", reply.done);
        return reply;
    }

    @Test
    public void everyChannelAnswers() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelHost host = activity.channels;
        List<String> prefix = Arrays.asList("host", "auth", "billing", "update", "modules", "public_web");
        for (String name : prefix) {
            assertTrue(name, host.methodChannels.containsKey("dev.local.videoeditor/" + name));
        }
        assertEquals(6, host.eventChannels.size());
        assertEquals(2, host.viewFactories.size());

        Map<String, Object> page = new HashMap<>();
        page.put("limit", 5);
        page.put("before", null);
        Map exports = (Map) call(host, "dev.local.videoeditor/host", "listCompletedExports", page).value;
        assertEquals(1, exports.get("schemaVersion"));
        assertEquals(0, ((List) exports.get("exports")).size());

        Map status = (Map) call(host, "dev.local.videoeditor/modules", "getModuleStatus", null).value;
        assertEquals(true, status.get("supported"));
        assertEquals("complete", status.get("activationState"));

        // Without configuration, a purchase owner, a Play installer or arguments, each owes an error.
        assertEquals("auth_configuration_conflict", call(host, "dev.local.videoeditor/auth", "getAuthStatus", null).code);
        assertEquals("billing_owner_changed", call(host, "dev.local.videoeditor/billing", "queryPurchases", null).code);
        assertEquals("PLAY_UPDATE_UNAVAILABLE", call(host, "dev.local.videoeditor/update", "checkForUpdate", null).code);
        assertEquals("invalid_arguments",
                call(host, "dev.local.videoeditor/public_web", "extractPublicVideo", new LinkedHashMap<>()).code);
    }
}
