/*
 * Calls the SDK's extra features the way a game would and checks what reaches the game's
 * callbacks: invitation codes and statistics, bind-phone status, the face switch and face page,
 * Facebook share and the Facebook page link. Callbacks append "success:", "cancel" or "fail:"
 * strings to results, and awaitResult expects exactly one entry per call. Server state the player
 * cannot make is set up by callServer, a signed form post like another device would send. Most
 * tests begin with loginAsGuest, since the server refuses these requests without a uid.
 */
package com.pellatro.sdk.feature.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import com.facebook.share.widget.ShareDialog;
import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.common.callback.IQdBindPhoneCallback;
import com.pellatro.sdk.common.callback.IQdFaceBookShareCallback;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.common.callback.IQdInvitationCallback;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.InvitationBaseBean;
import com.pellatro.sdk.feature.base.view.FaceWebView;
import com.pellatro.sdk.feature.base.view.SEMainView;
import com.pellatro.sdk.module.SdkFacebookHelper;
import com.pellatro.sdk.utils.RequestUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The extra features the example host calls: invitation, bind-phone status, face switch and face
 * page, Facebook share and subscribe.
 */
public class ExtrasTest extends HostTest {

    /**
     * Synchronized so a callback run on another thread can append while the test reads and removes
     * entries.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Outcomes become one string each, "success:true" or "fail:message", so awaitResult and
     * successOf check a single value.
     */
    private final IQdBindPhoneCallback bindPhoneCallback = new IQdBindPhoneCallback() {
        @Override
        public void success(boolean isBind) {
            results.add("success:" + isBind);
        }

        @Override
        public void fail(String errorMsg) {
            results.add("fail:" + errorMsg);
        }
    };

    private final IQdFaceSwitchCallback faceSwitchCallback = new IQdFaceSwitchCallback() {
        @Override
        public void success(String result) {
            results.add("success:" + result);
        }

        @Override
        public void fail(String errorMsg) {
            results.add("fail:" + errorMsg);
        }
    };

    /** The Facebook helper keeps its share dialog (and so the Activity) for the process. */
    @Override
    protected void resetSdk() {
        // Besides the base reset, clears the helper's static instance and init flag, so each test
        // builds a helper for its own host.
        super.resetSdk();
        setStaticField(SdkFacebookHelper.class, "instance", null);
        setStaticField(SdkFacebookHelper.class, "isInitSuccess", false);
    }

    @Test
    public void invitationCodeStatisticAndBindReachTheCallback() throws Exception {
        loginAsGuest();
        SdkManager.getInstance().setInvitationCallback(new IQdInvitationCallback() {
            @Override
            public void success(String result) {
                results.add("success:" + result);
            }

            @Override
            public void fail(String errorMsg) {
                results.add("fail:" + errorMsg);
            }
        });
        // CODE with no friend code asks for the player's own code; the success text is JSON.
        JSONObject code = new JSONObject(successOf(invitation(InvitationBaseBean.InvitationType.CODE, null)));
        String myCode = code.getString("invitation_code");
        assertFalse(myCode.isEmpty());

        // A friend made on the server, and the friend's code.
        Map<String, String> guest = new LinkedHashMap<>();
        guest.put("login_type", "0");
        // login_type 0 logs in a new guest on the server, giving a friend uid distinct from the
        // player's.
        String friendUid = callServer("api/visitor/unlimitedLogin", guest).getJSONObject("data").getString("uid");
        Map<String, String> friend = new LinkedHashMap<>();
        friend.put("uid", friendUid);
        String friendCode = callServer("api/invitation/getCode", friend).getJSONObject("data").getString("invitation_code");

        // Binding to the friend's code answers with the inviter's uid, which must be the friend.
        JSONObject bind = new JSONObject(successOf(invitation(InvitationBaseBean.InvitationType.BIND, friendCode)));
        assertEquals(friendUid, bind.getString("inviter_uid"));
        // The server's refusal reaches the callback as its message.
        assertEquals("fail:You are already bound to an invitation code",
                invitation(InvitationBaseBean.InvitationType.BIND, friendCode));

        JSONObject detail = new JSONObject(successOf(invitation(InvitationBaseBean.InvitationType.DETAIL, null)));
        assertEquals(myCode, detail.getString("invitation_code"));
        // The player's own code has not been used, so the count is 0.
        assertEquals(0, detail.getInt("invite_count"));
        // The friend's statistic (asked on the server) counts the player.
        JSONObject friendDetail = callServer("api/invitation/statistic", friend).getJSONObject("data");
        // The friend's statistic lists the player's uid first, because the player bound to the
        // friend's code.
        assertEquals(OnlineUserInfo.userId, friendDetail.getJSONArray("invited_uids").getString(0));
    }

    @Test
    public void bindPhoneStatusNotBoundThenBound() throws Exception {
        loginAsGuest();
        SdkManager.getInstance().getBindPhoneStatus(bindPhoneCallback);
        // A fresh guest has no phone, so the status is false.
        assertEquals("success:false", awaitResult());

        // The guest becomes a phone user on the server (SMS code as the server "sent" it).
        Map<String, String> sms = new LinkedHashMap<>();
        sms.put("phone", "13800000008");
        sms.put("area_code", "86");
        sms.put("action", "phone_register");
        callServer("api/phone/sendSms", sms);
        // The server records the SMS under "+" + area code + phone.
        String text = server.lastMessageTo("+8613800000008");
        Map<String, String> register = new LinkedHashMap<>();
        register.put("phone", "13800000008");
        register.put("area_code", "86");
        register.put("password", "0123456789abcdef0123456789abcdef");
        // The code is taken as the message's last six characters.
        register.put("sms_code", text.substring(text.length() - 6));
        // The guest's uid ties the new phone account to the logged-in player.
        register.put("uid", OnlineUserInfo.userId);
        // A "code" of "0" is the server's success.
        assertEquals("0", callServer("api/phone/register", register).getString("code"));

        SdkManager.getInstance().getBindPhoneStatus(bindPhoneCallback);
        assertEquals("success:true", awaitResult());
    }

    @Test
    public void faceSwitchAnswerReachesTheCallbackAndTheFacePageOpens() throws Exception {
        loginAsGuest();
        // The callback gets the server's switch answer as JSON, echoing the role id.
        SdkManager.getInstance().doFaceSwitch("role-7", "12", faceSwitchCallback);
        JSONObject switches = new JSONObject(successOf(awaitResult()));
        assertEquals("role-7", switches.getString("role_id"));
        assertEquals("1", switches.getString("face_login"));
        assertEquals("0", switches.getString("real_name"));

        SdkManager.getInstance().showFaceWebView();
        // Runs the main looper so the dialog opened by showFaceWebView is shown before it is read.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FaceWebView);
        assertTrue(dialog.isShowing());
        // The WebView sits somewhere inside the dialog's decor view, so it is searched for rather
        // than found by id.
        WebView page = findWebView(dialog.getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL is the server address plus the face page path, with uid, user name and sign
        // in its query.
        assertTrue(url, url.startsWith(server.url() + HttpConfig.PELLATRO_FACEPICTURE_INDEX + "?"));
        assertTrue(url, url.contains("uid=" + OnlineUserInfo.userId));
        assertTrue(url, url.contains("plat_user_name=" + OnlineUserInfo.userName));
        assertTrue(url, url.contains("sign="));
    }

    @Test
    public void faceBookShareBothForms() throws Exception {
        // A small file in the app's files dir is enough; the share only needs a file that exists.
        File photo = new File(host.getFilesDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The host's FileProvider authority; the shared photo must come back as a content Uri
        // under it.
        String authority = host.getString(com.pellatro.android.mythicgirls.resources.R.string.FileProvider_authorities);
        IQdFaceBookShareCallback callback = new IQdFaceBookShareCallback() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }

            @Override
            public void fail(String errorMsg) {
                results.add("fail:" + errorMsg);
            }
        };
        ShadowActivity game = shadowOf(host);
        // Granted so the share proceeds; the denied case comes later.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Form 1: text, photo, authority. The share dialog opens with the photo's content Uri.
        SdkManager.getInstance().doFaceBookShare("#mythic", photo.getPath(), authority, callback);
        // The share dialog is started for result, so its answer can be fed back with
        // receiveResult.
        Intent share = game.getNextStartedActivityForResult().intent;
        assertEquals(ShareDialog.ACTION_SHARE, share.getAction());
        assertEquals("#mythic", share.getStringExtra(ShareDialog.EXTRA_HASHTAG));
        // The photo path is turned into a content Uri under the given authority, not passed as a
        // file path.
        Uri uri = (Uri) share.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS).get(0);
        assertEquals("content", uri.getScheme());
        assertEquals(authority, uri.getAuthority());
        // RESULT_OK with no error extra counts as success.
        game.receiveResult(share, Activity.RESULT_OK, new Intent());
        assertEquals("success", awaitResult());

        // Form 2: photo, authority. The share's result goes to this call's callback.
        SdkManager.getInstance().doFaceBookShare(photo.getPath(), authority, callback);
        share = game.getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no data reaches cancel.
        game.receiveResult(share, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", awaitResult());
        // A share error's message goes to fail.
        SdkManager.getInstance().doFaceBookShare(photo.getPath(), authority, callback);
        share = game.getNextStartedActivityForResult().intent;
        // RESULT_OK carrying an error extra goes to fail with that extra's text.
        game.receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "network"));
        assertEquals("fail:network", awaitResult());

        // Without the storage permission: fail, no share dialog.
        shadowOf(host.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SdkManager.getInstance().doFaceBookShare(photo.getPath(), authority, callback);
        // A denied permission fails at once with the SDK's fixed message.
        assertEquals("fail:没有获得存储权限，分享图片失败", awaitResult());
        // Null: no share activity was started.
        assertNull(game.getNextStartedActivityForResult());

        // A missing photo: the toast, fail, no share dialog.
        SdkManager.getInstance().doFaceBookShare(new File(host.getFilesDir(), "none.png").getPath(), authority, callback);
        // Runs the main looper so the toast is posted before lastToast reads it.
        idle();
        assertEquals("picture not exist", lastToast());
        assertEquals("fail:picture not exist", awaitResult());
        assertNull(game.getNextStartedActivityForResult());
    }

    @Test
    public void facebookSubscribeOpensThePageLinkOrTheWebPage() {
        ShadowActivity game = shadowOf(host);
        SdkManager.getInstance().doFacebookSubscribe("100200300");
        Intent page = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("fb://page/100200300"), page.getData());

        // Only a browser is there: the fb:// link has no app, so the web page opens.
        shadowOf(host.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(browser, web);
        SdkManager.getInstance().doFacebookSubscribe("100200300");
        page = game.getNextStartedActivity();
        assertEquals(Uri.parse("https://www.facebook.com/profile.php?id=100200300"), page.getData());
        assertNull(game.getNextStartedActivity());
    }

    /** Before any login the server refuses (no uid): its message reaches each game callback. */
    @Test
    public void refusalsBeforeLoginReachTheFailCallbacks() {
        // With no login yet the requests carry no uid, and the server's refusal text reaches fail.
        waitUntil("login view", () -> shownView() instanceof SEMainView);
        SdkManager.getInstance().getBindPhoneStatus(bindPhoneCallback);
        assertEquals("fail:Missing parameter uid", awaitResult());
        SdkManager.getInstance().doFaceSwitch("role-7", "12", faceSwitchCallback);
        assertEquals("fail:Missing parameter uid", awaitResult());
    }

    // ------------------------------------------------------------------ helpers

    private void loginAsGuest() {
        // The guest button is only reachable once SEMainView is shown.
        waitUntil("login view", () -> shownView() instanceof SEMainView);
        shownView().findViewById(R.id.login_guest).performClick();
        // The test waits for a second host event and expects that second entry to be the guest's
        // login success.
        waitUntil("guest login", () -> host.sdkEvents.size() > 1);
        assertEquals("onLoginSuccess:" + OnlineUserInfo.userId, host.sdkEvents.get(1));
    }

    /**
     * Sets the request type and optional friend code on a bean and returns the single callback
     * result it brings.
     */
    private String invitation(InvitationBaseBean.InvitationType type, String friendCode) {
        InvitationBaseBean bean = new InvitationBaseBean();
        bean.setInvitationType(type);
        bean.setInvitationCode(friendCode);
        SdkManager.getInstance().getInvitation(bean);
        return awaitResult();
    }

    /** The one result the callback got since the last call. */
    private String awaitResult() {
        // After the first result arrives, idle runs the looper so any further callback lands
        // before the size check. Two or more results fail with the whole list as the message.
        waitUntil("callback", () -> !results.isEmpty());
        idle();
        assertEquals(results.toString(), 1, results.size());
        // Removing the entry leaves results empty for the next call.
        return results.remove(0);
    }

    private static String successOf(String result) {
        // The whole result is the failure message, so a "fail:" text shows the server's reason.
        assertTrue(result, result.startsWith("success:"));
        return result.substring("success:".length());
    }

    /**
     * Depth-first search of the view tree; returns the first WebView in child order, or null when
     * there is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A signed form post to the server stand-in, as another device would send it. */
    private JSONObject callServer(String path, Map<String, String> request) throws Exception {
        // The sign is computed over the request without the sign itself, then added last.
        // LinkedHashMap keeps the order in which parameters were put.
        Map<String, String> params = new LinkedHashMap<>(request);
        params.put("sign", RequestUtils.buildSign(request,
                host.getString(com.pellatro.android.mythicgirls.R.string.host_login_key)));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Values are form-encoded as UTF-8; keys are written as they are.
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // getInputStream throws IOException when the server answers with an HTTP error status,
        // failing the test.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
        }
        // The body must be JSON; anything else throws JSONException.
        return new JSONObject(answer.toString("UTF-8"));
    }
}
