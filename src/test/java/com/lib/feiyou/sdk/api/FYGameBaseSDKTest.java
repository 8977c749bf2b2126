/*
 * Reads the SDK config map loaded at app start: client id and token come from the properties, a
 * blank baidu_appid stays as an empty string, and there is no referer key.
 */
package com.lib.feiyou.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lib.master.FYMasterSdk;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYGameBaseSDKTest {

    @Test
    public void appStartLoadsTheConfigKeysFromSdkProperties() {
        // GameApplication has run FYMasterSdk.initApplication for this test's application.
        Map<String, String> config = FYMasterSdk.getInstance().configInfo.getSdkConfigMap();
        assertEquals("tap01client", config.get("client_id"));
        assertEquals("tap01clienttoken", config.get("client_token"));
        assertEquals("", config.get("baidu_appid"));
        assertFalse(config.containsKey("referer"));
    }
}
