/*
 * Sends account, phone, social-upgrade and order requests through RequestHelper and follows each
 * result to what the host sees: login and register callbacks, toasts with the server's refusal
 * text, screens and EventBus pay events. Each handler singleton gets the host as its context
 * before its requests are sent, so its results and toasts land on the host. SMS codes and new
 * passwords are read back from the messages the server records for a phone address. Login
 * callbacks accumulate within a test, and each awaitLogin index follows on from the last.
 */
package com.pellatro.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.OrderBean;
import com.pellatro.sdk.entity.net.PurchaseBean;
import com.pellatro.sdk.feature.base.handler.FbAndGgUpgradeViewHandler;
import com.pellatro.sdk.feature.base.handler.MemberLoginViewHandler;
import com.pellatro.sdk.feature.base.handler.MemberRegisterViewHandler;
import com.pellatro.sdk.feature.base.handler.PayDataHandler;
import com.pellatro.sdk.feature.base.handler.PhoneFindPassViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneLoginViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneViewHandler;
import com.pellatro.sdk.feature.base.view.PhoneLoginView;
import com.pellatro.sdk.feature.base.view.SEMainView;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.Md5Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Request families through RequestHelper and their handlers against the server stand-in: accounts
 * with name and password, phone users, social users upgraded to a name, and orders with their
 * purchase notifications; refusals come back as the server's message.
 */
public class NetAccountTest extends HostTest {

    /**
     * Builds a map from alternating keys and values. For example, params("a", "1", "b", "2") gives
     * {a=1, b=2}. A repeated key keeps its last value, and an odd count throws at pairs[i + 1].
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }


    /**
     * Waits for a message to the address that matches the pattern and differs from notThis, then
     * returns group 1 of its first match, so the pattern needs one capture group. notThis lets a
     * caller skip an older message that is still the latest stored. The message is read again
     * after the wait, and find must run before group.
     */
    private String awaitMessage(String address, String pattern, String notThis) {
        Pattern p = Pattern.compile(pattern);
        waitUntil("message to " + address, () -> {
            String text = server.lastMessageTo(address);
            return text != null && !text.equals(notThis) && p.matcher(text).find();
        });
        Matcher m = p.matcher(server.lastMessageTo(address));
        m.find();
        return m.group(1);
    }

    @Test
    public void memberRegisterLoginAndRefusals() {
        MemberRegisterViewHandler.getInstance().mContext = host;
        MemberLoginViewHandler.getInstance().mContext = host;
        // The request and TempInfo carry the same MD5 digest, never the plain text.
        String password = Md5Utils.md5Digest("secret-1");
        TempInfo.memberRegisterPassword = password;
        Map<String, String> register = params("login_type", "1", "plat_user_name", "member01",
                "password", password, "mail_addr", "member01@example.com");
        RequestHelper.doPellatroMemberRegister(register);
        // This is the first login success of the test, hence index 0.
        String uid = awaitLogin(0);
        assertEquals(1, count("onRegisterAccount"));

        // Registering the same name again is refused, and the server's text reaches the player as
        // a toast.
        RequestHelper.doPellatroMemberRegister(register);
        awaitToast("Account member01 already exists");

        RequestHelper.doPellatroMemberLoginIn(params("login_type", "1", "plat_user_name", "member01",
                "password", password), false);
        assertEquals(uid, awaitLogin(1));

        Map<String, String> wrong = params("login_type", "1", "plat_user_name", "member01",
                "password", Md5Utils.md5Digest("secret-2"));
        RequestHelper.doPellatroMemberLoginIn(wrong, false);
        awaitToast("Wrong password");
        // A failed automatic login opens the login screen instead.
        assertEquals(null, shownView());
        // The same failing login with true as the flag opens the login screen.
        RequestHelper.doPellatroMemberLoginIn(wrong, true);
        waitUntil("login view", () -> shownView() instanceof SEMainView);
        // The failed logins added no success, so there are still the two from before.
        assertEquals(2, count("onLoginSuccess:"));
    }

    @Test
    public void phoneRegisterBySmsCodeThenPasswordBySms() {
        PhoneRegisterViewHandler.getInstance().mContext = host;
        PhoneLoginViewHandler.getInstance().mContext = host;
        PhoneFindPassViewHandler.getInstance().mContext = host;
        PhoneViewHandler.getInstance().activity = host;
        String phone = "13800000001";
        // Messages are filed under the number with its +86 area code.
        String address = "+86" + phone;
        TempInfo.tempPhoneNumber = phone;
        TempInfo.tempAreaCode = "86";
        RequestHelper.doPellatroRetrieveCode(params("area_code", "86", "phone", phone,
                "module", "api", "action", "phone_register"));
        String code = awaitMessage(address, "code is (\\d+)", null);
        awaitToast(host.getString(R.string.pellatro_send_sms_success));

        String password = Md5Utils.md5Digest("phone-pass");
        TempInfo.phoneRegisterPassword = password;
        Map<String, String> register = params("login_type", "2", "area_code", "86", "phone", phone,
                "password", password, "sms_code", String.valueOf(Integer.parseInt(code) ^ 1));
        RequestHelper.doPellatroPhoneRegister(register);
        awaitToast("Wrong verification code");
        // The retry reuses the same map with only the code corrected.
        register.put("sms_code", code);
        RequestHelper.doPellatroPhoneRegister(register);
        String uid = awaitLogin(0);

        // The number is registered now: checking it leads to the phone login screen.
        RequestHelper.doPellatroCheckAccount(params("type", "phoneuser", "plat_user_name", phone,
                "area_code", "86"));
        waitUntil("phone login view", () -> shownView() instanceof PhoneLoginView);

        // The latest message is kept so that the wait below ignores it and takes the new password
        // message.
        String codeText = server.lastMessageTo(address);
        TempInfo.isMemberFindPass = false;
        RequestHelper.doPellatroFindPassBySMS(params("login_type", "2", "type", "sms",
                "plat_user_name", phone, "area_code", "86"));
        // The new password is the run of digits that ends the message.
        String newPassword = awaitMessage(address, "is (\\d+)$", codeText);
        awaitToast(host.getString(R.string.pellatro_pass_found_by_sms_success));
        // The user confirms the tip.
        ViewManager.getInstance().dismissTipDialog();
        Map<String, String> login = params("login_type", "2", "phone", phone, "area_code", "86",
                "password", password);
        // The old password no longer works after the reset by SMS.
        RequestHelper.doPellatroPhoneLoginIn(login, false);
        awaitToast("Wrong password");
        // The new password is hashed the same way as every other password these requests carry.
        login.put("password", Md5Utils.md5Digest(newPassword));
        RequestHelper.doPellatroPhoneLoginIn(login, false);
        assertEquals(uid, awaitLogin(1));
    }

    @Test
    public void socialLoginFindsTheAccountAndUpgradeGivesItAName() {
        // Tells the social login handler which provider the request comes from.
        TempInfo.socialAccountType = AccountBean.AccountType.FACEBOOK;
        Map<String, String> facebook = params("login_type", "3", "plat_user_name", "fb-1001");
        RequestHelper.doPellatroSocialAccountLogin(facebook);
        // The first social login with an unknown id creates the account.
        String uid = awaitLogin(0);

        FbAndGgUpgradeViewHandler.getInstance().context = host;
        String password = Md5Utils.md5Digest("upgraded");
        // The upgrade gives the existing uid a name and password; it counts as one registration
        // and one more login.
        FbAndGgUpgradeViewHandler.getInstance().obtainData(params("uid", uid,
                "plat_user_name", "fbmember", "password", password, "mail_addr", "fb@example.com"));
        assertEquals(uid, awaitLogin(1));
        assertEquals(1, count("onRegisterAccount"));
        MemberLoginViewHandler.getInstance().mContext = host;
        RequestHelper.doPellatroMemberLoginIn(params("login_type", "1", "plat_user_name", "fbmember",
                "password", password), false);
        assertEquals(uid, awaitLogin(2));
        // The upgraded account still logs in with Facebook; another id is another account.
        RequestHelper.doPellatroSocialAccountLogin(facebook);
        assertEquals(uid, awaitLogin(3));
        RequestHelper.doPellatroSocialAccountLogin(params("login_type", "3", "plat_user_name", "fb-1002"));
        // A different Facebook id yields a different uid.
        assertNotEquals(uid, awaitLogin(4));
    }

    /** Stands in for the pay handler, which would go on to Google Play. */
    public static class PayEvents {
        /**
         * Set by the subscribers below on the main thread; the test reads them in its waits.
         */
        OrderBean order;
        PurchaseBean paid;

        /**
         * MAIN mode delivers on the main thread, so these fields change only while that thread's
         * looper runs.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onOrder(PayDataHandler.PurchaseEventWrap wrap) {
            order = (OrderBean) wrap.getBaseBean();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPaid(PayDataHandler.CallbackEventWrap wrap) {
            paid = (PurchaseBean) wrap.getBaseBean();
        }
    }

    @Test
    public void aPurchaseNotificationMustMatchAnOrder() {
        RequestHelper.doSEVisitorLogin();
        String uid = awaitLogin(0);
        PayEvents events = new PayEvents();
        // Registered before the order request so the event cannot be missed; it is unregistered in
        // finally so it does not outlive the test.
        EventBus.getDefault().register(events);
        try {
            RequestHelper.doPellatroOrder(params("plat_user_name", "guest", "uid", uid, "login_type", "0",
                    "server_id", "1", "server_name", "S1", "role_id", "r1", "role_name", "Hero",
                    "role_level", "3", "money", "4.99", "product_id", "gems_100", "item_desc", "100 gems",
                    "cp_order", "cp-77", "ext", "x"));
            waitUntil("order", () -> events.order != null);
            OrderBean.DetailData order = events.order.getData();
            assertEquals("gems_100", order.getProduct_id());

            // The productId differs from the order's product, so the server finds no matching
            // order.
            Map<String, String> purchase = params("plat_user_name", "guest", "uid", uid,
                    "order", order.getOrder(), "productId", "gems_500", "purchaseState", "1",
                    "purchaceToken", "token-1");
            RequestHelper.doPellatroPurchase(purchase);
            awaitToast("No order " + order.getOrder() + " for product gems_500");
            purchase.put("productId", "gems_100");
            // State 2 names the right product but is refused as not paid.
            purchase.put("purchaseState", "2");
            RequestHelper.doPellatroPurchase(purchase);
            awaitToast("The purchase is not paid");
            // Only state 1 with the ordered product leads to delivery.
            purchase.put("purchaseState", "1");
            RequestHelper.doPellatroPurchase(purchase);
            waitUntil("delivery", () -> events.paid != null);
            PurchaseBean.DetailData paid = events.paid.getData();
            assertEquals("cp-77", paid.getCharge_cp_order());
            assertEquals("4.99", paid.getCharge_money());
            assertEquals("token-1", paid.getPurchaceToken());
            // The currency is checked only for its three-letter code length.
            assertTrue(paid.getCharge_currency().length() == 3);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
