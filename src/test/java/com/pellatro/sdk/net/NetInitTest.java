package com.pellatro.sdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellatro.android.mythicgirls.MainActivity;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.stubserver.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/**
 * Init: the init answer fills SdkConfig, then the activation report's answer reports success; a
 * server started with another login key refuses the SDK's sign and init fails.
 */
public class NetInitTest extends HostTest {

    @Test
    public void initFillsConfigFromTheServer() {
        assertTrue(host.sdkEvents.contains("onInitSuccess"));
        assertTrue(QdSdkManager.isInit);
        assertArrayEquals(((List<?>) server.initConfig.get("third_party_login")).toArray(),
                SdkConfig.getThirdPartyLogin());
        assertTrue(SdkConfig.isShowFloatWindow());
        assertEquals(server.url() + "page/contact_us.html", SdkConfig.getContact_us_url());
        assertEquals("market://details?id=" + host.getPackageName(), SdkConfig.getAndReviewUrl());
        assertEquals(server.initConfig.get("pre_register_pid"), SdkConfig.getPre_register_pid());
        assertEquals(server.initConfig.get("csrf_token"), SdkConfig.getCsrfToken());
        assertEquals("sandbox", SdkConfig.getAdjust_config().get("environment"));
        Map<?, ?> nextDay = (Map<?, ?>) SdkConfig.getReport_config().get("nextday_login");
        assertEquals(3, ((List<?>) nextDay.get("report_type")).size());
    }

    @Test
    public void aBadSignIsRefusedAndInitFails() {
        SdkServer other = new SdkServer("another-login-key");
        other.start(0);
        try {
            System.setProperty("pellatro.server", other.url());
            resetSdk();
            MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil("init ends", () -> initEnded(second));
            assertTrue(second.sdkEvents.toString(), second.sdkEvents.contains("onInitFailed:Bad sign"));
            assertFalse(second.sdkEvents.contains("onInitSuccess"));
            assertFalse(QdSdkManager.isInit);
        } finally {
            other.stop();
        }
    }
}
