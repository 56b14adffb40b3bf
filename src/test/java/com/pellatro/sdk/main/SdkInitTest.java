/*
 * Covers the three outcomes of SDK init against an HTTP server. On success, the init answer fills
 * SdkConfig and the login screen follows. On refusal, the game hears onInitFailed and nothing
 * shows. With no answer at all, a login request waits behind a dialog. The two failure cases point
 * the pellatro.server property at their own server, reset the SDK and build a fresh MainActivity,
 * so init runs again against that address.
 */
package com.pellatro.sdk.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.pellatro.android.mythicgirls.MainActivity;
import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.feature.base.view.SEMainView;
import com.pellatro.sdk.utils.ResUtil;
import com.pellatro.stubserver.SdkServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SdkInitTest extends HostTest {

    @Test
    public void initSucceedsFillsConfigAndAsksForLogin() {
        // Init success is always the first callback the game receives.
        assertEquals("onInitSuccess", host.sdkEvents.get(0));
        assertTrue(QdSdkManager.isInit);
        // The init answer reached SdkConfig ({package_name} and {server} filled in by the server).
        assertEquals("market://details?id=" + host.getPackageName(), SdkConfig.getAndReviewUrl());
        // The list from the init answer becomes an array in SdkConfig and is compared in order.
        assertArrayEquals(((List<?>) server.initConfig.get("third_party_login")).toArray(),
                SdkConfig.getThirdPartyLogin());
        assertTrue(SdkConfig.isShowFloatWindow());
        // The contact page address is built on the running server's own URL.
        assertEquals(server.url() + "page/contact_us.html", SdkConfig.getContact_us_url());
        assertEquals(server.initConfig.get("pre_register_pid"), SdkConfig.getPre_register_pid());
        assertEquals(server.initConfig.get("csrf_token"), SdkConfig.getCsrfToken());
        assertEquals("sandbox", SdkConfig.getAdjust_config().get("environment"));
        Map<?, ?> nextDay = (Map<?, ?>) SdkConfig.getReport_config().get("nextday_login");
        // The nextday_login entry in the answer lists three report types.
        assertEquals(3, ((List<?>) nextDay.get("report_type")).size());
        // The host asks for login once init succeeds: the login screen shows.
        waitUntil("login view", () -> shownView() instanceof SEMainView);
    }

    @Test
    public void initFailsWhenTheServerRefusesTheLoginKey() {
        SdkServer refusing = new SdkServer("another-login-key");
        refusing.start(0);
        try {
            // Set before resetSdk and the new activity, so the fresh init goes to this server.
            System.setProperty("pellatro.server", refusing.url());
            resetSdk();
            MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil("init ends", () -> initEnded(game));
            idle();
            // Exactly one event is expected: the failure with the server's message. No login
            // follows it.
            assertEquals(1, game.sdkEvents.size());
            assertEquals("onInitFailed:Bad sign", game.sdkEvents.get(0));
            assertFalse(QdSdkManager.isInit);
            assertNull(shownView());
        } finally {
            refusing.stop();
        }
    }

    /**
     * Login asked while init never answers: the waiting dialog shows, init is not asked twice,
     * and after the wait the init-result toast tells the player.
     */
    @Test
    public void loginBeforeInitEndsWaitsThenShowsTheInitResultToast() throws Exception {
        // The acceptor thread fills this list while countInit reads it on the test thread, so it
        // is synchronized.
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system choose a free port; the backlog is 50 and the socket is bound to
        // loopback only.
        final ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());
        // Accepts each connection, keeps it open and records its first request line, but never
        // answers, so init stays pending. One thread serves the connections one at a time. Closing
        // the server socket makes accept throw, which ends the loop.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = silent.accept();
                    open.add(socket);
                    // readLine returns null if the client closes before sending a full line;
                    // countInit skips such entries.
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    asked.add(line);
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        acceptor.start();
        try {
            System.setProperty("pellatro.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            resetSdk();
            MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil("init request sent", () -> countInit(asked) == 1);

            // Asked while init is still waiting for its answer.
            SdkManager.getInstance().login();
            idle();
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // Found by resource name, which shows the latest dialog is the waiting dialog and not
            // some other one.
            assertNotNull(waiting.findViewById(ResUtil.getId(game, "qdazzle_waiting_img")));

            waitUntil("waiting dialog ends", () -> !waiting.isShowing()
                    && game.getString(R.string.pellatro_init_result).equals(lastToast()));
            // There is still one init request, so the login did not start init again.
            assertEquals(1, countInit(asked));
            assertTrue(game.sdkEvents.isEmpty());
            assertNull(shownView());
        } finally {
            // Closing the server socket first ends the acceptor; the sockets it accepted are then
            // closed so no connection stays open after the test.
            silent.close();
            // A synchronizedList must be locked by hand while it is iterated.
            synchronized (open) {
                for (Socket socket : open) {
                    socket.close();
                }
            }
        }
    }

    /**
     * Counts request lines that name the init path. For example, the lines POST /api/init/config
     * HTTP/1.1 and null give 1.
     */
    private static int countInit(List<String> requestLines) {
        int count = 0;
        synchronized (requestLines) {
            for (String line : requestLines) {
                if (line != null && line.contains("api/init/config")) {
                    count++;
                }
            }
        }
        return count;
    }
}
