/*
 * Checks TapTap core setup as the game triggers it. initGameActivity configures the SDK options,
 * region, compliance option and one cached GidService from the SDK properties. GidServiceImpl
 * fetches the gid from the server and keeps it once known, and ApiErr.from maps error strings to
 * their objects.
 */
package com.taptap.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lib.master.FYMasterSdk;
import com.taptap.sdk.common.network.throwable.ApiErr;
import com.taptap.sdk.common.services.GidService;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.gid.GidServiceImpl;
import com.taptap.sdk.initializer.api.model.RegionType;
import com.taptap.sdk.kit.internal.TapTapKit;
import com.taptap.sdk.servicemanager.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import standin.server.TapTapServer;

@RunWith(RobolectricTestRunner.class)
public class TapTapCoreTest {

    @Test
    public void initGameActivityInitialisesTapTapFromSdkProperties() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FYMasterSdk.getInstance().initGameActivity(activity, () -> { });

        TapTapSdkOptions options = TapTapSdk.INSTANCE.getSdkOptions();
        assertEquals("tap01client", options.getClientId());
        assertEquals("tap01clienttoken", options.getClientToken());
        assertEquals(RegionType.CN, TapTapKit.INSTANCE.getRegionType());
        assertTrue(TapTapSdk.INSTANCE.getOptions().get(0) instanceof TapTapComplianceOptions);
        GidService service = ServiceManager.INSTANCE.getService(GidService.class);
        assertTrue(service instanceof GidServiceImpl);
        assertSame(service, ServiceManager.INSTANCE.getService(GidService.class));
    }

    @Test
    public void gidComesFromTheServiceAndIsCached() throws Exception {
        TapTapKit.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        TapTapServer server = new TapTapServer(0).start();
        System.setProperty("taptap.server", server.getBaseUrl());
        // The first server is stopped right after its URL is published, so the first fetch reaches
        // a closed port and yields null rather than throwing.
        server.stop();
        GidServiceImpl service = new GidServiceImpl();
        assertNull(gid(service));

        server = new TapTapServer(0).start();
        System.setProperty("taptap.server", server.getBaseUrl());
        String gid = gid(service);
        assertNotNull(gid);
        // A new GidServiceImpl gets the same gid, and the original still returns it after the
        // server stops, so the value outlives both the instance and the server.
        assertEquals(gid, gid(new GidServiceImpl()));
        server.stop();
        assertEquals(gid, gid(service));
    }

    @Test
    public void apiErrFromMapsEveryDefinedError() {
        for (ApiErr err : new ApiErr[] {ApiErr.JSON_PARSE_ERROR.INSTANCE, ApiErr.INVALID_TIME.INSTANCE,
                ApiErr.INVALID_CLIENT.INSTANCE, ApiErr.INVALID_REQUEST.INSTANCE}) {
            assertSame(err, ApiErr.Companion.from(err.getErr()));
        }
        // An unknown string maps to a new UNKNOWN_ERROR that is equal to another one with the same
        // text.
        assertEquals(new ApiErr.UNKNOWN_ERROR("other"), ApiErr.Companion.from("other"));
    }

    private static String gid(GidServiceImpl service) throws InterruptedException {
        // runBlocking calls the suspend getGid from Java by passing the lambda's continuation, and
        // blocks the test thread until it returns.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> service.getGid(c));
    }
}
