/*
 * Exercises the billing and update channels through Engine calls, after an email sign-in made with
 * AuthJobsTest's helpers. Billing calls are scoped by ownerKey. connect binds an owner to the
 * signed-in session handle and a product list, and later queries and purchases must name that
 * owner while that account stays signed in. Tests reach into the activity's
 * requestTracker.lifecycle to set the store's launch response and its owned purchases. Update
 * tests set a system property naming the offered version before building the Engine, then check
 * replies and the statuses posted to update_events.
 */
package dev.local.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BillingResponses;
import unnamed.PurchaseEntry;
import unnamed.StateNotifier;
import unnamed.UpdateManagerStore;

/**
 * Billing (channel dev.local.videoeditor/billing) for the signed-in account, with the Play Billing stand-in
 * answering unpaid, and in-app update (channel dev.local.videoeditor/update) with the Play Core stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingUpdateJobsTest {
    /** A fresh process: no auth singleton, no Play Core update manager yet and no update offered. */
    @Before
    @After
    public void freshProcess() {
        StateNotifier.instance = null;
        // Clearing the component means no update manager carries over into the next test.
        UpdateManagerStore.component = null;
        // With the property cleared, no update is offered unless a test sets it again.
        System.clearProperty("videoeditor.playUpdateVersionCode");
    }

    @Test
    public void connectQueryAndPurchaseAnswersUnpaid() throws Exception {
        Engine e = new Engine();
        String account = (String) signIn(e).get("sessionHandle");
        // connect needs the signed-in session handle as accountId, plus a products list.
        Map ready = e.call("billing", "connect", connectArgs("owner-1", account)).map();
        assertEquals(true, ready.get("ready"));
        // A newly connected owner has no purchases.
        assertEquals(Collections.emptyList(), e.call("billing", "queryPurchases", Engine.map("ownerKey", "owner-1")).map().get("purchases"));
        // The store lists the subscription from its catalog; its base plan's offer is what a purchase names.
        List products = (List) e.call("billing", "queryProducts", Engine.map("ownerKey", "owner-1")).map().get("products");
        Map offer = (Map) products.get(0);
        assertEquals("pro_monthly", offer.get("key"));
        assertEquals("pro-monthly-base", offer.get("offerToken"));
        // The price is in micros, so 1990000 means 1.99 in the store's currency.
        assertEquals(1990000L, offer.get("priceAmountMicros"));
        // No store to pay through: the purchase flow does not start and nothing is bought.
        List<Object> events = e.listen("billing_events");
        assertEquals("billing_store_unavailable", e.call("billing", "purchase",
                Engine.map("ownerKey", "owner-1", "productKey", "pro_monthly", "offerToken", "pro-monthly-base")).code);
        assertEquals(Collections.emptyList(), e.call("billing", "queryPurchases", Engine.map("ownerKey", "owner-1")).map().get("purchases"));
        // The launch's outcome, reported by the billing client to its purchases-updated listener, reaches
        // billing_events, tagged with the account.
        for (int i = 0; i < 400 && events.isEmpty(); i++) {
            Engine.idle();
            Thread.sleep(5);
        }
        // callId carries the account's session handle, and the response fields are those of
        // BillingResponses.billingUnavailable.
        assertEquals(Arrays.asList(Engine.map("callId", account, "responseCode", 3, "subCode", 0,
                "debugMessage", BillingResponses.billingUnavailable.debugMessage)), events);
    }

    @Test
    public void ownerAccountAndOfferRules() throws Exception {
        Engine e = new Engine();
        Map signedIn = signIn(e);
        String account = (String) signedIn.get("sessionHandle");
        // An account other than the signed-in session is refused as an owner change.
        assertEquals("billing_owner_changed", e.call("billing", "connect", connectArgs("owner-1", "account-session-other")).code);
        // Without products, connect is an invalid argument.
        assertEquals("invalid_argument", e.call("billing", "connect", Engine.map("ownerKey", "owner-1", "accountId", account)).code);
        e.call("billing", "connect", connectArgs("owner-1", account)).map();
        // Once owner-1 is connected, any other ownerKey is refused.
        assertEquals("billing_owner_changed", e.call("billing", "queryProducts", Engine.map("ownerKey", "owner-2")).code);
        e.call("billing", "queryProducts", Engine.map("ownerKey", "owner-1")).map();
        // A user who backs out of the store's sheet (set through the stand-in) cancels; an offer token
        // the last query did not give never reaches the store.
        e.activity.requestTracker.lifecycle.launchResponseCode = 1;
        assertEquals("billing_cancelled", e.call("billing", "purchase",
                Engine.map("ownerKey", "owner-1", "productKey", "pro_monthly", "offerToken", "pro-monthly-base")).code);
        assertEquals("billing_store_unavailable", e.call("billing", "purchase",
                Engine.map("ownerKey", "owner-1", "productKey", "pro_monthly", "offerToken", "offer-token-2")).code);
        // A purchase without an offerToken is an argument error.
        assertEquals("invalid_argument", e.call("billing", "purchase", Engine.map("ownerKey", "owner-1", "productKey", "pro_monthly")).code);
        // Signing out ends the owner: its account is no longer the signed-in one.
        e.call("auth", "logoutAccount", Engine.map("expectedGeneration", signedIn.get("generation"))).map();
        // The connected owner is still owner-1, but its account is no longer signed in, so queries
        // fail.
        assertEquals("billing_owner_changed", e.call("billing", "queryPurchases", Engine.map("ownerKey", "owner-1")).code);
    }

    @Test
    public void checkStartAndCompleteWithoutUpdate() throws Exception {
        Engine e = new Engine();
        // With no version property set, nothing is offered and versionCode is null.
        Map check = e.call("update", "checkForUpdate", null).map();
        assertEquals(false, check.get("available"));
        assertNull(check.get("versionCode"));
        // startUpdate fails with PLAY_UPDATE_UNAVAILABLE, while completeUpdate answers false
        // rather than an error.
        assertEquals("PLAY_UPDATE_UNAVAILABLE", e.call("update", "startUpdate", null).code);
        assertEquals(false, e.call("update", "completeUpdate", null).value);
    }

    @Test
    public void updateFlowReportsInstallStatus() throws Exception {
        // The store offers version 42 (the start option the stand-in reads).
        System.setProperty("videoeditor.playUpdateVersionCode", "42");
        Engine e = new Engine();
        List<Object> events = e.listen("update_events");
        Map check = e.call("update", "checkForUpdate", null).map();
        assertEquals(true, check.get("available"));
        assertEquals(42, check.get("versionCode"));
        // The user backs out of the store's update screen, then accepts it: the download follows.
        assertEquals(true, e.call("update", "startUpdate", null).value);
        // A null result is the backed-out screen, which posts cancelled.
        e.result(null);
        e.call("update", "checkForUpdate", null).map();
        assertEquals(true, e.call("update", "startUpdate", null).value);
        // A non-null result counts as accepted. downloading is posted twice before downloaded, and
        // every event carries version 42.
        e.result("market://details?id=dev.local.videoeditor");
        assertEquals(Arrays.asList(Engine.map("status", "cancelled", "versionCode", 42), Engine.map("status", "downloading", "versionCode", 42),
                Engine.map("status", "downloading", "versionCode", 42), Engine.map("status", "downloaded", "versionCode", 42)), events);
        // Once the update is downloaded, completeUpdate answers true.
        assertEquals(true, e.call("update", "completeUpdate", null).value);
    }

    /** Signs in by email; the commit's reply (sessionHandle is the billing account). */
    private static Map signIn(Engine e) throws Exception {
        // Reuses AuthJobsTest's debug configuration and its email sign-in at generation 0.
        e.call("auth", "initializeAuthHost", AuthJobsTest.debugConfig()).map();
        return AuthJobsTest.emailSignIn(e, 0);
    }

    private static Map<String, Object> connectArgs(String ownerKey, String account) {
        // One product keyed pro_monthly, naming store product pro and base plan monthly.
        // queryProducts later reports it with offer token pro-monthly-base.
        return Engine.map("ownerKey", ownerKey, "accountId", account,
                "products", Arrays.asList(Engine.map("key", "pro_monthly", "productId", "pro", "basePlanId", "monthly")));
    }

    @Test
    public void queryPurchasesListsTheAccountsOwnedPurchase() throws Exception {
        Engine e = new Engine();
        String account = (String) signIn(e).get("sessionHandle");
        e.call("billing", "connect", connectArgs("owner-1", account)).map();
        // The store (set through the stand-in) holds one purchase of this account and one of another.
        e.activity.requestTracker.lifecycle.purchases.add(new PurchaseEntry("{\"productIds\":[\"pro\"],"
                + "\"purchaseToken\":\"token-1\",\"obfuscatedAccountId\":\"" + account + "\"}", "signature-1"));
        e.activity.requestTracker.lifecycle.purchases.add(new PurchaseEntry("{\"productIds\":[\"pro\"],"
                + "\"purchaseToken\":\"token-2\",\"obfuscatedAccountId\":\"account-other\"}", "signature-2"));
        // The listed purchase shows state purchased and suspended false, and its signature is not
        // part of the reply.
        assertEquals(Arrays.asList(Engine.map("productIds", Arrays.asList("pro"), "purchaseToken", "token-1", "state", "purchased",
                "suspended", false)), e.call("billing", "queryPurchases", Engine.map("ownerKey", "owner-1")).map().get("purchases"));
    }
}
