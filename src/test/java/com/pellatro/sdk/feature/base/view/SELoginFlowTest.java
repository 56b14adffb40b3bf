/*
 * Runs the SE login screens end to end on the host. Each test waits for the main screen shown
 * after init and works it through find, type and click. It then judges the result by the host's
 * login and logout events, the accounts AccountUtils saved, toasts, and the mails or texts the
 * server recorded per address. click performs the click and then idles, so the next screen is up
 * before it is looked up. registerMail and mailLogin count onLoginSuccess events before acting and
 * hand that count to awaitLogin, which waits for one more and returns the new uid. A repeat click
 * on a view within a second is ignored, so tests pause before clicking again.
 */
package com.pellatro.sdk.feature.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.feature.base.handler.SEFindPassViewHandler;
import com.pellatro.sdk.feature.base.handler.SEGuestBindMailHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CountryCodeUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SE login flow from the example host against the server stand-in: the host asks for login
 * after init, and each test goes through the screens ViewManager shows.
 */
public class SELoginFlowTest extends HostTest {

    // ------------------------------------------------------------------ helpers

    private static Map<String, String> params(String... pairs) {
        // Arguments are read as key, value, key, value; an odd count throws on the last index.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private View mainView() {
        // The main screen can appear only after network work, so it is awaited rather than
        // assumed.
        waitUntil("the SE main screen", () -> shownView() instanceof SEMainView);
        return shownView();
    }

    /**
     * Looks only inside the view shown now. A missing id fails with its resource entry name, so
     * the message says which view was absent.
     */
    private <T extends View> T find(int id) {
        T view = shownView().findViewById(id);
        assertNotNull("view " + host.getResources().getResourceEntryName(id), view);
        return view;
    }

    private void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /**
     * performClick returns true only when a click listener ran, so a view without one fails here.
     * idle() then lets the posted work finish.
     */
    private void click(int id) {
        assertTrue(find(id).performClick());
        idle();
    }


    /** The views guard against a second click within a second. */
    private static void pause() throws InterruptedException {
        // 1100 ms leaves a 100 ms margin over the one-second click guard.
        Thread.sleep(1100);
    }

    /** A mail account signed up on the main screen shown now; it logs in. Returns its uid. */
    private String registerMail(String mail, String pwd) {
        // Counted before the click, so awaitLogin can wait for exactly one more login than this.
        int before = count("onLoginSuccess:");
        click(R.id.se_signup);
        type(R.id.et_signup_mail, mail);
        type(R.id.et_signup_pwd, pwd);
        type(R.id.et_signup_pwd_again, pwd);
        click(R.id.signup_confirm);
        return awaitLogin(before);
    }

    private String mailLogin(String mail, String pwd) {
        int before = count("onLoginSuccess:");
        type(R.id.et_login_mail, mail);
        type(R.id.et_login_pwd, pwd);
        click(R.id.login_confirm);
        return awaitLogin(before);
    }

    private String code(String address) {
        // String.valueOf turns a missing message into "null", so the pattern fails and the
        // assertion below reports the address instead of throwing a NullPointerException.
        Matcher m = Pattern.compile("code is (\\d+)").matcher(String.valueOf(server.lastMessageTo(address)));
        assertTrue("code mailed to " + address, m.find());
        return m.group(1);
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void loginWithoutRememberedAccountShowsMainScreenWhosePanelsSwitch() {
        mainView();
        assertEquals(View.VISIBLE, find(R.id.login_view).getVisibility());
        assertEquals(View.GONE, find(R.id.signup_view).getVisibility());
        // The two panels swap visibility: exactly one of login_view and signup_view is VISIBLE at
        // a time.
        click(R.id.se_signup);
        assertEquals(View.GONE, find(R.id.login_view).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.signup_view).getVisibility());
        click(R.id.se_login);
        assertEquals(View.VISIBLE, find(R.id.login_view).getVisibility());
        assertEquals(View.GONE, find(R.id.signup_view).getVisibility());
    }

    @Test
    public void mailSignUpRegistersLogsInAndSavesTheAccount() {
        mainView();
        String uid = registerMail("signup@example.com", "secret1");
        assertEquals(1, count("onRegisterAccount"));
        // After a successful sign-up the dialog is closed, so nothing is shown.
        assertNull("dialog closed", shownView());
        // The new account is the latest one saved, stored as a member with the mail as its user
        // name.
        AccountBean saved = AccountUtils.getInstance().selectLatestAccount();
        assertEquals(uid, saved.getUserId());
        assertEquals("signup@example.com", saved.getUserName());
        assertEquals(AccountBean.AccountType.MEMBER.getType(), saved.getAccountType());
    }

    @Test
    public void mailLoginWithWrongPasswordShowsServerMessageThenLogsIn() throws Exception {
        mainView();
        String uid = registerMail("login@example.com", "right1");
        ViewManager.getInstance().showLoginView();
        mainView();
        type(R.id.et_login_mail, "login@example.com");
        type(R.id.et_login_pwd, "wrong1");
        click(R.id.login_confirm);
        // The wrong password brings the server's own message as a toast and leaves the main screen
        // in place.
        awaitToast("Wrong password");
        assertTrue(shownView() instanceof SEMainView);
        // login_confirm was just clicked, so the test waits out the guard before clicking it
        // again.
        pause();
        assertEquals(uid, mailLogin("login@example.com", "right1"));
    }

    @Test
    public void guestLoginShowsWaitingDialogAndKeepsTheGuest() {
        mainView();
        // Clicked without idle() so the waiting dialog is still open when it is checked.
        find(R.id.login_guest).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        assertNotNull(waiting.findViewById(R.id.qdazzle_waiting_img));
        String uid = awaitLogin(0);
        // The waiting dialog closes once the login arrives.
        assertFalse(waiting.isShowing());
        assertEquals(uid, AccountUtils.getInstance().selectGuestAccount().getUserId());

        // A guest login is not remembered: the next login() shows the main screen again, and the
        // guest button brings back the same guest.
        SdkManager.getInstance().login();
        mainView();
        click(R.id.login_guest);
        // The count passed is 1 because the first guest login already raised one event; the same
        // uid comes back.
        assertEquals(uid, awaitLogin(1));
    }

    @Test
    public void facebookAndGoogleLoginAndTheirRememberedLogin() throws InterruptedException {
        mainView();
        click(R.id.login_fb);
        // The Facebook button starts an activity for result with LoginManager.ACTION_LOGIN; the
        // test answers it with a user id extra as if the login succeeded.
        Intent fb = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, fb.getAction());
        shadowOf(host).receiveResult(fb, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-7001"));
        String fbUid = awaitLogin(0);
        assertEquals("facebook", AccountUtils.getInstance().selectLatestAccount().getAccountType());
        // remembered: the next login() signs the Facebook account in by itself
        SdkManager.getInstance().login();
        // The remembered Facebook account logs in without showing any screen, raising the second
        // login event.
        assertEquals(fbUid, awaitLogin(1));
        assertNull(shownView());

        // the latest account is the one with the newest login_time, which the server gives in seconds
        Thread.sleep(1100);
        ViewManager.getInstance().showLoginView();
        mainView();
        click(R.id.login_gg);
        Intent gg = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, gg.getAction());
        shadowOf(host).receiveResult(gg, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "gg-8001").putExtra(GoogleSignIn.EXTRA_EMAIL, "gg8001@example.com"));
        // This is the third login event, so the count passed is 2.
        String ggUid = awaitLogin(2);
        assertNotEquals(fbUid, ggUid);
        assertEquals("google", AccountUtils.getInstance().selectLatestAccount().getAccountType());
        // a game may call Create after init: it keeps only the base context, not the Activity
        SdkManager.getInstance().Create(host);
        SdkManager.getInstance().login();
        // Even after Create, login() signs the remembered Google account in silently, as the
        // fourth login.
        assertEquals(ggUid, awaitLogin(3));
        assertNull(shownView());
    }

    @Test
    public void findPasswordAsksServerToMailAndShowsCheckYourMail() {
        mainView();
        registerMail("forgot@example.com", "old111");
        ViewManager.getInstance().showLoginView();
        mainView();
        click(R.id.login_find_pwd);
        assertTrue(shownView() instanceof SEFindPassView);
        // to support and back: the screen hears its countdown again
        click(R.id.se_support);
        click(R.id.se_back);
        // Going to support and back must return to the find-password screen rather than the main
        // screen.
        assertTrue(shownView() instanceof SEFindPassView);
        type(R.id.se_email, "forgot@example.com");
        // The server mails a new password and the check-your-mail toast shows.
        click(R.id.se_confirm);
        awaitToast(host.getString(R.string.se_plz_check_mail));
        assertTrue(server.lastMessageTo("forgot@example.com").contains("new password"));
        assertEquals(View.VISIBLE, find(R.id.se_count_time).getVisibility());
        // left, it no longer listens
        click(R.id.se_back);
        assertTrue(shownView() instanceof SEMainView);
        // After leaving, nothing on the default EventBus listens for CountTimeWrap any more.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(SEFindPassView.CountTimeWrap.class));
    }

    @Test
    public void supportBindsGuestMailResetsPasswordAndOpensContactUs() throws Exception {
        // a guest binds a mail after the is-bind check; then the mail logs in as that guest
        mainView();
        click(R.id.login_guest);
        String guestUid = awaitLogin(0);
        ViewManager.getInstance().showLoginView();
        mainView();
        click(R.id.se_support);
        assertTrue(shownView() instanceof SESupportView);
        click(R.id.support_bind_mail);
        waitUntil("guest bind screen", () -> shownView() instanceof SEGuestBindMailView);
        // The bind screen shows the guest's uid as the account being bound.
        assertEquals(guestUid, ((TextView) find(R.id.se_guest_account)).getText().toString());
        type(R.id.se_email, "guest@example.com");
        type(R.id.se_pwd, "bound1");
        click(R.id.se_confirm);
        mainView();
        // Logging in with the bound mail returns the guest's uid, so the mail now belongs to that
        // guest account.
        assertEquals(guestUid, mailLogin("guest@example.com", "bound1"));

        // reset password with the code the server mailed
        ViewManager.getInstance().showLoginView();
        mainView();
        click(R.id.se_support);
        click(R.id.support_reset_pass);
        assertTrue(shownView() instanceof SEResetPassView);
        type(R.id.et_mail, "guest@example.com");
        // This asks the server to mail a verification code, which code() reads back from the last
        // message to that address.
        click(R.id.ll_send_mail);
        awaitToast(host.getString(R.string.se_find_pwd_tips));
        type(R.id.et_verify, code("guest@example.com"));
        type(R.id.et_pwd, "reset1");
        // Waits out the one-second guard before se_confirm is clicked.
        pause();
        click(R.id.se_confirm);
        mainView();
        assertEquals(guestUid, mailLogin("guest@example.com", "reset1"));

        // contact us opens the init's contact_us_url
        ViewManager.getInstance().showLoginView();
        mainView();
        click(R.id.se_support);
        click(R.id.support_contact_us);
        Intent contact = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        // The contact page is the server's base url plus page/contact_us.html, opened with
        // ACTION_VIEW.
        assertEquals(server.url() + "page/contact_us.html", contact.getDataString());
    }

    @Test
    public void guestBindMailAnsweredWhenNoGuestIsStoredStillReturnsToLogin() {
        mainView();
        click(R.id.login_guest);
        awaitLogin(0);
        AccountBean guest = AccountUtils.getInstance().selectGuestAccount();
        // The bind is sent straight through the handler, using the stored guest's name and
        // password plus an md5 of the new one.
        SEGuestBindMailHandler.getInstance().obtainData(params("login_type", "0", "plat_user_name", guest.getUserName(),
                "mail_addr", "lost@example.com", "password", guest.getUserPassword(), "new_password", Md5Utils.md5Digest("bound2")));
        // the app's data is cleared while the bind is on its way
        host.getSharedPreferences(SharedPreferencesUtils.FILE_NAME, 0).edit().remove("GUEST_ID").commit();
        // The flow still returns to the main screen with GUEST_ID gone, and the mail then logs in
        // as the guest's uid.
        mainView();
        assertEquals(guest.getUserId(), mailLogin("lost@example.com", "bound2"));
    }

    @Test
    public void phoneAccountBindsMail() {
        mainView();
        // No phone register screen is opened in this test; its handler is given the host as
        // context before the requests below are sent directly.
        PhoneRegisterViewHandler.getInstance().mContext = host;
        RequestHelper.doPellatroRetrieveCode(params("area_code", "86", "phone", "13800000077",
                "module", "api", "action", "phone_register"));
        // The code goes to the number written as "+" plus area code plus phone.
        waitUntil("sms code", () -> server.lastMessageTo("+8613800000077") != null);
        RequestHelper.doPellatroPhoneRegister(params("login_type", "2", "area_code", "86", "phone", "13800000077",
                "password", Md5Utils.md5Digest("phone1"), "sms_code", code("+8613800000077")));
        String phoneUid = awaitLogin(0);

        ViewManager.getInstance().showSEBindMailView();
        click(R.id.bind_phone);
        assertTrue(shownView() instanceof SEPhoneBindMailView);
        // The area-code popup lists CountryCodeUtils.countryCodeBeans; the loop finds the position
        // of "86", keeping the last match, or -1 if there is none.
        click(R.id.se_ll_area_code);
        PopupWindow popup = shadowOf(host.getApplication()).getLatestPopupWindow();
        ListView codes = popup.getContentView().findViewById(R.id.area_codes);
        int position = -1;
        for (int i = 0; i < CountryCodeUtils.countryCodeBeans.size(); i++) {
            if (CountryCodeUtils.countryCodeBeans.get(i).getCode().equals("86")) {
                position = i;
            }
        }
        // Clicking that row with a null view is enough for the list to set "+86" on the screen.
        codes.performItemClick(null, position, position);
        assertEquals("+86", ((TextView) find(R.id.se_area_code)).getText().toString());
        type(R.id.se_phone, "13800000077");
        type(R.id.se_pwd, "phone1");
        type(R.id.se_email, "phone@example.com");
        click(R.id.se_confirm);
        mainView();
        // The bound mail with the phone password logs into the phone account's uid.
        assertEquals(phoneUid, mailLogin("phone@example.com", "phone1"));
    }

    @Test
    public void termsLinkOpensProtocolViewOnTheServer() {
        mainView();
        click(R.id.agreement_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolView);
        assertTrue(dialog.isShowing());
        // The dialog's decor view is searched for its WebView to read the last loaded url.
        WebView page = webView(dialog.getWindow().getDecorView());
        assertEquals(server.url() + "page/register_protocol.html", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rememberedMailLoginSignsInAndAFailedOneOpensMainScreen() {
        mainView();
        String uid = registerMail("remember@example.com", "keep11");
        SdkManager.getInstance().login();
        assertEquals(uid, awaitLogin(1));
        assertNull(shownView());

        // the password changes behind the SDK's back: the automatic login fails
        SEFindPassViewHandler.getInstance().mContext = host;
        // Asking for a password mail changes the password on the server, so the remembered one no
        // longer works.
        RequestHelper.doSEMailFindPassword(params("mail_addr", "remember@example.com"));
        waitUntil("new password mailed", () -> server.lastMessageTo("remember@example.com") != null);
        SdkManager.getInstance().login();
        // The failed automatic login falls back to the main screen, and the count stays at 2:
        // sign-up plus the first remembered login.
        mainView();
        assertEquals(2, count("onLoginSuccess:"));
    }

    @Test
    public void switchAccountTurnsRememberedLoginOffAndLogoutLogsOut() {
        mainView();
        registerMail("switch@example.com", "switch1");
        // switchAccount logs out once and shows the main screen, with no new login.
        SdkManager.getInstance().switchAccount();
        assertEquals(1, count("onLogoutSuccess"));
        mainView();
        assertEquals(1, count("onLoginSuccess:"));
        ViewManager.getInstance().dismissDialog();
        SdkManager.getInstance().login();
        // After switching, login() shows the main screen instead of signing in, so remembered
        // login is off.
        mainView();

        SdkManager.getInstance().logout();
        assertEquals(2, count("onLogoutSuccess"));
        // logout raises a second logout event and clears the login status flag.
        assertFalse(OnlineUserInfo.isLoginStatus);
    }

    @Test
    public void harmlessMistakesAreToldAndSendNothing() throws Exception {
        mainView();
        click(R.id.login_confirm);
        // Empty fields are refused locally with the empty-input toast.
        awaitToast(host.getString(R.string.pellatro_is_empty_input_tip));

        click(R.id.se_signup);
        // A mail without an "@" is refused with the check-mail toast.
        type(R.id.et_signup_mail, "no-at.example.com");
        type(R.id.et_signup_pwd, "abc123");
        type(R.id.et_signup_pwd_again, "abc123");
        pause();
        click(R.id.signup_confirm);
        awaitToast(host.getString(R.string.se_check_mail));

        pause();
        type(R.id.et_signup_mail, "mistake@example.com");
        // The second password no longer matches the first.
        type(R.id.et_signup_pwd_again, "abc124");
        click(R.id.signup_confirm);
        awaitToast(host.getString(R.string.se_pwd_not_same));

        pause();
        type(R.id.et_signup_pwd_again, "abc123");
        // Clicking the agreement radio leaves it unagreed, as the toast below shows.
        click(R.id.signup_agreement_radio);
        click(R.id.signup_confirm);
        awaitToast(host.getString(R.string.pellatro_not_agreed_agreement));

        idle();
        // None of the mistakes led to a registration, and the main screen is still shown.
        assertEquals(0, count("onRegisterAccount"));
        assertTrue(shownView() instanceof SEMainView);
    }
}
