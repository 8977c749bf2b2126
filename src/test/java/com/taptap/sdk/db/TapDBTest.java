/*
 * Checks the TapDB event pipeline against a TapTapServer. Events are submitted through their
 * builders and read back with await, which polls the server's recorded events up to 300 times at
 * 100 ms, about 30 s, for a given type whose property matches. A random run id tags each test's
 * events so no other upload matches. The tests cover device_initialise and event order, channel
 * and common properties with a retried upload, and the billing wrappers' null results.
 */
package com.taptap.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lib.master.FYMasterSdk;
import com.taptap.sdk.core.TapTapEventOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.db.biz.iap.lib2plus.QueryPurchaseHistoryParamsWrapper;
import com.taptap.sdk.db.biz.iap.lib2plus.SkuDetailsParamsWrapper;
import com.taptap.sdk.db.event.DeviceUpdateEvent;
import com.taptap.sdk.db.event.UserAddEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.server.TapAnalyticsPart;
import standin.server.TapTapServer;

@RunWith(RobolectricTestRunner.class)
public class TapDBTest {

    @Test
    public void initGameActivityLogsTheDeviceAndCallerEventsWithPredefinedProperties() throws Exception {
        TapTapServer server = new TapTapServer(0).start();
        System.setProperty("taptap.server", server.getBaseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FYMasterSdk.getInstance().initGameActivity(activity, () -> { });
        String run = UUID.randomUUID().toString();
        new UserAddEvent.Builder(new JSONObject().put("run", run)).build().submit();
        new DeviceUpdateEvent.Builder(Map.of("run", run)).isAutomatically(true).build().submit();

        JSONObject userAdd = await(server, "user_add", "run", run).getJSONObject("properties");
        JSONObject update = await(server, "device_update", "run", run).getJSONObject("properties");
        // device_initialise carries no run id, so it is found through the session_uuid of the
        // user_add event from the same session.
        JSONObject init = await(server, "device_initialise", "session_uuid", userAdd.getString("session_uuid"))
                .getJSONObject("properties");
        assertEquals("Android", init.getString("os"));
        assertEquals("4.8.2", init.getString("sdk_version"));
        assertFalse(init.getString("gid").isEmpty());
        assertTrue(init.getBoolean("is_automatically_log"));
        // is_automatically_log is present only on events flagged as automatic; user_add was not
        // flagged, so it lacks the key.
        assertFalse(userAdd.has("is_automatically_log"));
        assertTrue(update.getBoolean("is_automatically_log"));
        // event_index rises by one per event in submit order: device_initialise, then user_add,
        // then device_update.
        assertEquals(init.getLong("event_index") + 1, userAdd.getLong("event_index"));
        assertEquals(userAdd.getLong("event_index") + 1, update.getLong("event_index"));
        server.stop();
    }

    @Test
    public void eventOptionsGiveChannelAndCommonPropertiesAndAFailedUploadIsRetried() throws Exception {
        TapTapServer server = new TapTapServer(0).start();
        TapTapServer down = new TapTapServer(0).start();
        // This server is stopped before its URL is used, so the first upload fails. A second later
        // the property points to the live server, and the update still arrives there, so the
        // failed upload was retried.
        down.stop();
        System.setProperty("taptap.server", down.getBaseUrl());
        TapTapSdk.init(RuntimeEnvironment.getApplication(), new TapTapSdkOptions("tap01client", "token", 0),
                TapTapEventOptions.builder().channel("tap01-test").properties(new JSONObject().put("common", 7))
                        .disableAutoLogDeviceLogin(true).build());
        String run = UUID.randomUUID().toString();
        new DeviceUpdateEvent.Builder(Map.of("run", run, "os", "custom")).build().submit();
        Thread.sleep(1000);
        System.setProperty("taptap.server", server.getBaseUrl());
        new UserAddEvent.Builder(null).build().submit();

        JSONObject update = await(server, "device_update", "run", run).getJSONObject("properties");
        assertEquals("tap01-test", update.getString("channel"));
        assertEquals(7, update.getInt("common"));
        // The "custom" os passed in is replaced by the predefined value "Android".
        assertEquals("Android", update.getString("os"));
        String session = update.getString("session_uuid");
        // With disableAutoLogDeviceLogin(true), no device_initialise event shares this session's
        // uuid.
        for (JSONObject event : TapAnalyticsPart.events(server)) {
            assertFalse(event.getString("type").equals("device_initialise")
                    && event.getJSONObject("properties").getString("session_uuid").equals(session));
        }
        server.stop();
    }

    @Test
    public void billingWrappersAnswerNullWithoutTheBillingLibrary() {
        assertNull(new SkuDetailsParamsWrapper().getSkuDetailsParams("inapp", List.of("sku1")));
        assertNull(new SkuDetailsParamsWrapper().getReflectParams());
        assertNull(new QueryPurchaseHistoryParamsWrapper().getQueryPurchaseHistoryParams("inapp"));
    }

    private static JSONObject await(TapTapServer server, String type, String key, String value) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (JSONObject event : TapAnalyticsPart.events(server)) {
                if (event.getString("type").equals(type)
                        && value.equals(event.getJSONObject("properties").optString(key))) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type + " event with " + key + " " + value);
    }
}
