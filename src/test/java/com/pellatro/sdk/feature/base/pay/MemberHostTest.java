package com.pellatro.sdk.feature.base.pay;

import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.feature.base.handler.SEMainViewHandler;
import com.pellatro.sdk.utils.Md5Utils;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HostTest with the logins the pay, report and float window tests start from, made through the
 * login screen's handler, and a look at the log lines the stand-ins write.
 */
public abstract class MemberHostTest extends HostTest {

    private static int accounts;

    /** Registers a new mail member and waits until the host is told of the login. */
    protected void loginMember() {
        waitUntil("login screen", () -> shownView() != null);
        String password = Md5Utils.md5Digest("secret" + accounts);
        TempInfo.memberRegisterMail = "member" + (++accounts) + "@example.com";
        TempInfo.memberRegisterPassword = password;
        Map<String, String> map = new HashMap<>();
        map.put("mail_addr", TempInfo.memberRegisterMail);
        map.put("password", password);
        map.put("re_password", password);
        // Cleared first so hasEvent sees only this login.
        host.sdkEvents.clear();
        SEMainViewHandler.getInstance().obtainData(map, SEMainViewHandler.TYPE_SIGNUP);
        waitUntil("member login", () -> hasEvent("onLoginSuccess:"));
    }

    protected void loginGuest() {
        waitUntil("login screen", () -> shownView() != null);
        host.sdkEvents.clear();
        SEMainViewHandler.getInstance().obtainData(null, SEMainViewHandler.TYPE_GUEST);
        waitUntil("guest login", () -> hasEvent("onLoginSuccess:"));
    }

    protected boolean hasEvent(String prefix) {
        // A synchronized list has to be locked by hand while it is iterated.
        synchronized (host.sdkEvents) {
            for (String event : host.sdkEvents) {
                if (event.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Messages logged under tag that start with prefix. */
    protected static List<String> logs(String tag, String prefix) {
        // The tag must match exactly and the message only has to start with prefix, so an empty
        // prefix returns every line under the tag.
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }
}
