/*
 * Robolectric tests of the float window feature on top of the MemberHostTest helpers. Official
 * payment and web phone binding must load the float WebView page with its module number, role and
 * server parameters and a sign. The float button must show only for a member and only when init
 * allows it. The page's windowBridge must copy text, open a detail activity, download files, hide
 * the page and switch accounts.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.feature.base.pay.MemberHostTest;
import com.pellatro.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FloatWindowTest extends MemberHostTest {

    /**
     * Fails unless the float web window exists and is showing, then finds its WebView by resource
     * name.
     */
    private WebView floatPage() {
        assertNotNull("float web window", FloatWebView.instance);
        assertTrue(FloatWebView.instance.isShowing());
        return FloatWebView.instance.findViewById(ResUtil.getId(host, "qdazzle_float_webview_page"));
    }

    private String floatPageUrl() {
        // The URL most recently loaded into that WebView, as recorded by Robolectric.
        return shadowOf(floatPage()).getLastLoadedUrl();
    }

    /** Tells the app that the latest download has completed; returns its id. */
    private long completeLastDownload(DownloadManager downloads) {
        // Starts at -1 and keeps the highest id found, which is taken as the latest download.
        long id = -1;
        Cursor cursor = downloads.query(new DownloadManager.Query());
        while (cursor.moveToNext()) {
            id = Math.max(id, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        // The shadow request is marked successful before the broadcast, so the receiver's query
        // sees a finished download.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // setPackage limits the broadcast to the host app.
        host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(host.getPackageName()));
        // Idles the looper so the receiver runs before the caller checks its effects.
        idle();
        return id;
    }

    @Test
    public void officialPayAndBindPhoneOpenTheFloatPage() {
        loginMember();
        // Each role and server value set here is expected again as a query parameter in the page
        // URL.
        PayInfoBean order = new PayInfoBean();
        order.setPayChannel(PayInfoBean.PayChannel.OFFICIAL);
        order.setRoleId("r77");
        order.setRoleName("Aria");
        order.setRoleLevel("12");
        order.setServerId("s3");
        order.setServerName("Third");
        SdkManager.getInstance().pay(order, null);
        idle();
        String url = floatPageUrl();
        // server.url() is the address startHost put in "pellatro.server".
        assertTrue(url, url.startsWith(server.url() + "api/floatwin/index?"));
        // Paying through the official channel opens module 2.
        assertTrue(url, url.contains("floatwin_module=2"));
        assertTrue(url, url.contains("role_id=r77") && url.contains("role_name=Aria") && url.contains("role_level=12"));
        assertTrue(url, url.contains("server_id=s3") && url.contains("server_name=Third"));
        assertTrue(url, url.contains("sign="));

        SdkManager.getInstance().openWebBindPhone();
        idle();
        url = floatPageUrl();
        // Binding a phone opens module 3 and still carries server_id from the earlier order.
        assertTrue(url, url.contains("floatwin_module=3") && url.contains("server_id=s3"));
    }

    @Test
    public void floatButtonShowsForMembersOnlyAndOpensTheFloatPage() {
        // A guest gets no button.
        loginGuest();
        SdkManager.getInstance().showFloatWindow();
        idle();
        // A guest may have no button at all or a hidden one; both pass.
        assertTrue(MyWindowManager.floatWindow == null || !MyWindowManager.floatWindow.isShowing());

        // Logout then login brings back the login flow, so loginMember can sign in again.
        SdkManager.getInstance().logout();
        SdkManager.getInstance().login();
        loginMember();
        SdkManager.getInstance().showFloatWindow();
        idle();
        FloatWindowView button = MyWindowManager.floatWindow;
        assertTrue(button.isShowing());
        // The button is attached to the activity's content view.
        assertTrue(button.getParent() == host.findViewById(android.R.id.content));

        SdkManager.getInstance().hideFloatWindow();
        idle();
        assertFalse(button.isShowing());

        SdkManager.getInstance().showFloatWindow();
        idle();
        button.performClick();
        idle();
        // A click on the button opens module 1, and the button hides while the page is open.
        assertTrue(floatPageUrl(), floatPageUrl().contains("floatwin_module=1"));
        assertFalse("hidden while the page is open", button.isShowing());
    }

    @Test
    public void floatButtonStaysOffWhenInitTurnsItOff() {
        // initConfig belongs to the class-wide server, so the finally block restores it for the
        // other tests.
        server.initConfig.put("show_float_window", false);
        try {
            // The game starts again.
            startHost();
            loginMember();
            SdkManager.getInstance().showFloatWindow();
            idle();
            // Here no button object is ever created, which is stricter than the guest case.
            assertNull(MyWindowManager.floatWindow);
        } finally {
            server.initConfig.put("show_float_window", true);
        }
    }

    @Test
    public void theFloatPageBridge() {
        loginMember();
        SdkManager.getInstance().showFloatWindow();
        idle();
        MyWindowManager.floatWindow.performClick();
        idle();
        // The page's JavaScript interface is registered under the name "windowBridge".
        FloatWebView.JSInterface bridge = (FloatWebView.JSInterface) shadowOf(floatPage()).getJavascriptInterface("windowBridge");

        // The copied text becomes the clipboard's primary clip.
        bridge.copyPackageNumber("GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.openCustomBrowser(server.url() + "page/news.html");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FloatWindowActivityDetail.class.getName(), started.getComponent().getClassName());
        // The detail activity is built from the captured intent, and its first content child is
        // the WebView that loads the link.
        FloatWindowActivityDetail detail = Robolectric.buildActivity(FloatWindowActivityDetail.class, started).setup().get();
        WebView page = (WebView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "page/news.html", shadowOf(page).getLastLoadedUrl());

        DownloadManager downloads = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        bridge.downloadfile(server.url() + "page/news.zip", "zip");
        completeLastDownload(downloads);
        // The zip download completes without starting any activity.
        assertNull("only an apk goes to the installer", shadowOf(host).getNextStartedActivity());
        bridge.downloadfile(server.url() + "page/game.apk", "apk");
        long id = completeLastDownload(downloads);
        // Both downloads went through DownloadManager.
        assertEquals(2, shadowOf(downloads).getRequestCount());
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent opens the downloaded file's URI with the package-archive MIME type.
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());

        bridge.hiddenfloatwindow();
        idle();
        // Hiding clears FloatWebView.instance and shows the button again.
        assertNull(FloatWebView.instance);
        assertTrue("the button is back", MyWindowManager.floatWindow.isShowing());

        MyWindowManager.floatWindow.performClick();
        idle();
        // The page is created anew on reopening, so its bridge is looked up again.
        bridge = (FloatWebView.JSInterface) shadowOf(floatPage()).getJavascriptInterface("windowBridge");
        bridge.changeUser();
        idle();
        // Switching account closes the page and reports onSwitchAccount to the host.
        assertNull(FloatWebView.instance);
        assertTrue(hasEvent("onSwitchAccount"));
    }
}
