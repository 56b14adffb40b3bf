/*
 * Drives Google Play payment through SdkManager.pay and GoogleRegisterGift on a logged-in host and
 * judges the outcome in two ways: by what the game's callbacks add to the synchronized result
 * lists, and by the log lines under the analytics and cbl tags, read through logs(). Each test
 * first logs in with loginGuest or loginMember, because whether pay goes ahead depends on the kind
 * of account. The BillingClient test hooks then decide whether the store reports a purchase.
 * Results can come after the call returns, so tests poll with waitUntil rather than asserting at
 * once.
 */
package com.pellatro.sdk.feature.base.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.common.callback.IQdPayCallback;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.entity.RoleInfoBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GooglePayTest extends MemberHostTest {

    /**
     * Holds "success", "fail:<msg>" or "cancel:<msg>" in arrival order. It is synchronized because
     * the callback can add while the test thread polls it.
     */
    private final List<String> payResults = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One Boolean per GoogleRegisterGift answer, in arrival order; the gift test reads index 0 and
     * then index 1.
     */
    private final List<Boolean> giftResults = Collections.synchronizedList(new ArrayList<Boolean>());

    /**
     * Shared by every pay call in a test, so tests clear payResults between orders to keep index 0
     * for the newest result.
     */
    private final IQdPayCallback payCallback = new IQdPayCallback() {
        @Override
        public void success() {
            payResults.add("success");
        }

        @Override
        public void fail(String msg) {
            payResults.add("fail:" + msg);
        }

        @Override
        public void cancel(String msg) {
            payResults.add("cancel:" + msg);
        }
    };

    /**
     * Orders differ only in product id. The cp order is "cp-" plus that id, so "gems_120" gives
     * "cp-gems_120", which the af_purchase log later carries as af_order_id. The money of 4.99
     * matches the "logPurchase 4.99 USD" check.
     */
    private static PayInfoBean order(String productId) {
        PayInfoBean order = new PayInfoBean();
        order.setPayChannel(PayInfoBean.PayChannel.GOOGLE);
        order.setServerId("s1");
        order.setServerName("First");
        order.setRoleId("r1");
        order.setRoleName("Aria");
        order.setRoleLevel("9");
        order.setMoney("4.99");
        order.setProductId(productId);
        order.setItemDesc("60 gems");
        order.setCpOrder("cp-" + productId);
        order.setExtra("extra");
        return order;
    }

    @Test
    public void aGuestCannotPay() {
        loginGuest();
        SdkManager.getInstance().pay(order("gems_60"), payCallback);
        idle();
        // idle() first lets the posted UI work run, so the visitor-forbid toast is already shown
        // when it is read.
        assertEquals(host.getString(R.string.pellatro_visitor_forbid_pay), lastToast());
        // No result is expected here, so there is nothing to wait for; the test waits 500 ms
        // instead, giving a late callback time to land before the empty check.
        long end = System.currentTimeMillis() + 500;
        waitUntil("a while", () -> System.currentTimeMillis() > end);
        assertTrue(payResults.isEmpty());
        // No charge request may reach the server. The assertion message lists every cbl line so a
        // failure shows what was logged.
        assertTrue(logs("cbl", "").toString(), logs("cbl", "后台返回的原始数据 url = api/charge/google").isEmpty());
    }

    @Test
    public void aMemberPaysWithGooglePlay() {
        loginMember();
        // Unpaid: the order is made, the SKU queried and the purchase launched; the store cancels.
        SdkManager.getInstance().pay(order("gems_60"), payCallback);
        waitUntil("pay result", () -> !payResults.isEmpty());
        // Nothing is marked paid for gems_60, so the purchase ends as a cancel carrying the Google
        // pay cancel string.
        assertEquals("cancel:" + host.getString(R.string.pellatro_google_pay_cancel), payResults.get(0));

        payResults.clear();
        // Marks gems_120 as paid, so the launched purchase comes back as a success.
        BillingClient.setPaidForTest("gems_120");
        SdkManager.getInstance().pay(order("gems_120"), payCallback);
        // Waits on the AppsFlyer purchase log rather than on the callback, so the report checks
        // below do not run before those reports are logged.
        waitUntil("after-pay report", () -> !logs("AppsFlyer", "logEvent af_purchase").isEmpty());
        assertEquals(Collections.singletonList("success"), payResults);
        assertEquals(1, logs("AppEventsLogger", "logPurchase 4.99 USD").size());
        assertEquals(1, logs("FirebaseAnalytics", "logEvent purchase").size());
        assertTrue(logs("AppsFlyer", "logEvent af_purchase").get(0).contains("af_order_id=cp-gems_120"));
    }

    @Test
    public void anUnconsumedPurchaseIsSentAgainWhenBillingConnects() {
        loginMember();
        SdkManager.getInstance().pay(order("gems_300"), payCallback);
        waitUntil("pay result", () -> !payResults.isEmpty());
        // Takes the server's order id from the first charge answer that was logged: the group
        // captures the word characters of the JSON "order" value.
        Matcher answer = Pattern.compile("\"order\":\"(\\w+)\"")
                .matcher(logs("cbl", "后台返回的原始数据 url = api/charge/google").get(0));
        assertTrue(answer.find());
        // The store took the payment after all, but this session never heard of it.
        BillingClient.addUnconsumedPurchaseForTest(host, answer.group(1), "gems_300");

        // The game starts again.
        startHost();
        // The restarted host is expected to sign the member in without the login screen.
        waitUntil("auto login", () -> hasEvent("onLoginSuccess:"));
        // Cleared so any game callback caused by the resend would show up in the last assertion.
        payResults.clear();
        RoleInfoBean role = new RoleInfoBean();
        role.setServerId("s1");
        role.setRoleId("r1");
        // Setting the role, with only server and role ids, is the step this test relies on to
        // bring billing up, after which the unconsumed gems_300 purchase is sent again.
        SdkManager.getInstance().setGameUserInfo(role);
        waitUntil("after-pay report", () -> !logs("AppsFlyer", "logEvent af_purchase").isEmpty());
        assertTrue(logs("AppsFlyer", "logEvent af_purchase").get(0).contains("af_order_id=cp-gems_300"));
        // A resent purchase is reported to analytics but never reaches the game's pay callback.
        assertTrue("no game callback for a resent purchase", payResults.isEmpty());
    }

    @Test
    public void theRegisterGiftIsFoundOnlyWhenBought() {
        loginMember();
        // Nothing has been bought yet, so the first answer is false; an empty PayInfoBean is
        // enough for the call.
        SdkManager.getInstance().GoogleRegisterGift(new PayInfoBean(), giftResults::add);
        waitUntil("gift result", () -> !giftResults.isEmpty());
        assertEquals(false, giftResults.get(0));

        // pre_register_pid from init.
        BillingClient.addUnconsumedPurchaseForTest(host, "gift-account", "pre_register_gift");
        SdkManager.getInstance().GoogleRegisterGift(new PayInfoBean(), giftResults::add);
        // Waits for the second answer, because the first one is still in the list.
        waitUntil("gift result", () -> giftResults.size() == 2);
        assertEquals(true, giftResults.get(1));
        waitUntil("gift consumed", () -> !logs("AppsFlyer", "logEvent af_purchase").isEmpty());
        // Once found, the gift is consumed and reported with its product id as af_order_id, not
        // with a cp order.
        assertTrue(logs("AppsFlyer", "logEvent af_purchase").get(0).contains("af_order_id=pre_register_gift"));
    }
}
