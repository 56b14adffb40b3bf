/*
 * Checks that the role report reaches the server with its fields and that analytics events go to
 * the networks set up for them. The role test copies System.out into a buffer to read the lines
 * the server prints for each request. The event tests read the AppEventsLogger, FirebaseAnalytics
 * and AppsFlyer log tags through logs(). Only the role test logs a member in first; the event
 * tests call SdkManager directly.
 */
package com.pellatro.sdk.feature.base.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.RoleInfoBean;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Currency;

public class ReportsTest extends MemberHostTest {

    /** A whole line the server stand-in printed. */
    private static String serverLine(ByteArrayOutputStream out, String start) {
        // Only text up to the last newline is searched, so a line still being written is never
        // returned half done. It returns null until a matching line has arrived, which is what
        // waitUntil polls for.
        String text = out.toString();
        // With no newline yet, lastIndexOf gives -1, so the substring is empty, split yields one
        // empty string, and nothing matches.
        for (String line : text.substring(0, text.lastIndexOf('\n') + 1).split("\n")) {
            if (line.startsWith("[SdkServer] " + start)) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void theRoleReportReachesTheServerAndEnteringStartsBilling() {
        loginMember();
        // The real console is kept both to echo output into and to restore in finally.
        PrintStream console = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each byte goes to both the buffer and the console; synchronized so bytes from different
        // threads reach both streams in the same order.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                console.write(b);
            }
        }, true));
        // The finally block puts the console back even when an assertion fails, so later tests do
        // not print into this buffer.
        try {
            RoleInfoBean role = new RoleInfoBean();
            // ENTER_SERVICE is the type that shows up as ac=enter_server in the report line.
            role.setReportType(RoleInfoBean.ReportType.ENTER_SERVICE);
            role.setServerId("s2");
            role.setServerName("Second");
            role.setRoleId("r9");
            role.setRoleName("Mira");
            role.setRoleLevel("15");
            SdkManager.getInstance().reportRoleInfo(role);
            waitUntil("role report", () -> serverLine(out, "report api/role/report") != null);
            String report = serverLine(out, "report api/role/report");
            // The uid must be the logged-in member's, taken from OnlineUserInfo; the whole report
            // line is the assertion message.
            for (String field : new String[]{"ac=enter_server", "server_id=s2", "server_name=Second",
                    "role_id=r9", "role_name=Mira", "level=15", "uid=" + OnlineUserInfo.userId}) {
                assertTrue(report, report.contains(field));
            }
            // Entering a server also sends an enter_game event, seen in the printed server output.
            waitUntil("enter_game", () -> out.toString().contains("event=enter_game"));
            // Billing counts as connected once the GooglePayer tag logs this line.
            waitUntil("billing connected", () -> !logs("GooglePayer", "查询未消耗的商品END").isEmpty());
            assertEquals("Mira", OnlineUserInfo.getRoleName());
        } finally {
            System.setOut(console);
        }
    }

    @Test
    public void anEventGoesOnlyToTheNetworksInitNamesForIt() {
        // Which networks get an event comes from init: create_role goes to Firebase and AppsFlyer
        // but not AppEventsLogger, and not_configured goes nowhere.
        SdkManager.getInstance().doEventReport("create_role");
        SdkManager.getInstance().doEventReport("not_configured");
        // Sent twice, yet each network logs it once, so a repeated nextday_login is reported only
        // once.
        SdkManager.getInstance().doEventReport("nextday_login");
        SdkManager.getInstance().doEventReport("nextday_login");
        // idle() runs the posted report work before the logs are read.
        idle();
        assertEquals(0, logs("AppEventsLogger", "logEvent create_role").size());
        assertEquals(1, logs("FirebaseAnalytics", "logEvent create_role").size());
        assertEquals(1, logs("AppsFlyer", "logEvent create_role").size());
        assertEquals(0, logs("FirebaseAnalytics", "logEvent not_configured").size());
        assertEquals(1, logs("AppEventsLogger", "logEvent nextday_login").size());
        assertEquals(1, logs("FirebaseAnalytics", "logEvent nextday_login").size());
        assertEquals(1, logs("AppsFlyer", "logEvent nextday_login").size());
    }

    @Test
    public void registrationAndPayReportsReachAllThreeNetworks() {
        // Each call maps to a different event name per network, e.g. registration becomes
        // fb_mobile_complete_registration, sign_up and af_complete_registration.
        SdkManager.getInstance().registrationEventReport();
        SdkManager.getInstance().beforePayEventReport(new BigDecimal("4.99"), Currency.getInstance("USD"), "cp-7");
        SdkManager.getInstance().afterPayEventReport(new BigDecimal("4.99"), Currency.getInstance("USD"), "cp-7");
        idle();
        assertEquals(1, logs("AppEventsLogger", "logEvent fb_mobile_complete_registration").size());
        assertEquals(1, logs("FirebaseAnalytics", "logEvent sign_up").size());
        assertEquals(1, logs("AppsFlyer", "logEvent af_complete_registration").size());
        assertTrue(logs("AppEventsLogger", "logEvent fb_mobile_initiated_checkout").get(0).contains("fb_order_id=cp-7"));
        assertTrue(logs("FirebaseAnalytics", "logEvent begin_checkout").get(0).contains("price=4.99"));
        assertTrue(logs("AppsFlyer", "logEvent af_initiated_checkout").get(0).contains("af_currency=USD"));
        // AppEventsLogger records the purchase through logPurchase with amount and currency rather
        // than through logEvent.
        assertEquals(1, logs("AppEventsLogger", "logPurchase 4.99 USD").size());
        assertTrue(logs("FirebaseAnalytics", "logEvent purchase").get(0).contains("transaction_id=cp-7"));
        assertTrue(logs("AppsFlyer", "logEvent af_purchase").get(0).contains("af_revenue=4.99"));
    }
}
