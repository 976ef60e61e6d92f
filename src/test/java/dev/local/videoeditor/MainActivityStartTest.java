/*
 * Builds the activity through Engine and checks which method channels, event channels and view
 * factories it registered. It then makes one call on each method channel to show that the channel
 * answers. The two calls that need no outside setup succeed, and the rest return a specific error
 * code.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts MainActivity as the program does and makes one call through each registered channel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void everyChannelAnswers() throws Exception {
        Engine engine = new Engine();
        for (String name : Arrays.asList("host", "auth", "billing", "update", "modules", "public_web")) {
            assertTrue(name, engine.host.methodChannels.containsKey(Engine.PREFIX + name));
        }
        // Exact counts, so this fails whenever an event channel or view factory is added or
        // removed.
        assertEquals(6, engine.host.eventChannels.size());
        assertEquals(2, engine.host.viewFactories.size());

        // A fresh install has no finished exports, so the reply is schema version 1 with an empty
        // list, asked with limit 5 and no before value.
        Map exports = engine.call("host", "listCompletedExports", Engine.map("limit", 5, "before", null)).map();
        assertEquals(1, exports.get("schemaVersion"));
        assertEquals(0, ((List) exports.get("exports")).size());

        // On a fresh start the module host is supported and its activation has already completed.
        Map status = engine.call("modules", "getModuleStatus", null).map();
        assertEquals(true, status.get("supported"));
        assertEquals("complete", status.get("activationState"));

        // Without configuration, a purchase owner, a Play installer or arguments, each owes an error.
        shadowOf(engine.activity.getPackageManager()).setInstallSourceInfo(engine.activity.getPackageName(), null, null);
        assertEquals("auth_configuration_conflict", engine.call("auth", "getAuthStatus", null).code);
        assertEquals("billing_owner_changed", engine.call("billing", "queryPurchases", null).code);
        assertEquals("PLAY_UPDATE_UNAVAILABLE", engine.call("update", "checkForUpdate", null).code);
        assertEquals("invalid_arguments", engine.call("public_web", "extractPublicVideo", new LinkedHashMap<>()).code);
    }
}
