/*
 * Exercises two support paths and the reset screen's owner. A registered member gets a mail bound
 * through support, and that mail then works as the login name. A registered phone account gets its
 * password changed through SupportResetPassView, and the new password then logs in. A second test
 * recreates the host Activity and checks that the reset screen is built on the new one.
 */
package com.pellatro.sdk.feature.base.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.feature.base.view.MemberLoginView;
import com.pellatro.sdk.feature.base.view.PhoneLoginView;
import com.pellatro.sdk.feature.base.view.PhoneView;
import com.pellatro.sdk.feature.base.view.SEMainView;
import com.pellatro.sdk.feature.base.view.SupportChooseAccountView;
import com.pellatro.sdk.feature.base.view.SupportResetPassView;
import com.pellatro.sdk.feature.base.view.SupportView;
import com.pellatro.sdk.main.ViewManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/**
 * Support: bind a mail to a member account, and change a phone account's password; the server
 * then accepts the mail as the login name and the new password.
 */
public class SupportAccountTest extends AccountTestBase {

    @Test
    public void bindsMailToMemberAndResetsPhonePassword() {
        String memberUid = registerMember("support_m", "member-pass", "support_m@example.com");
        // false picks the member account in SupportChooseAccountView, which shows the member
        // account field.
        bindMailThroughSupport(false, "support_m", "member-pass", "support_m2@example.com");
        ViewManager.getInstance().showMemberLoginView();
        MemberLoginView memberLogin = awaitShown(MemberLoginView.class);
        // The bound mail, not the account name, is typed as the login name and still reaches the
        // member's uid.
        type(memberLogin, R.id.member_account, "support_m2@example.com");
        type(memberLogin, R.id.member_password, "member-pass");
        int logins = count("onLoginSuccess:");
        click(memberLogin, R.id.member_login_in);
        assertEquals(memberUid, awaitLogin(logins));

        String number = "0812345602";
        String phoneUid = registerPhone(number, "old-pass");
        ViewManager.getInstance().showSupportView();
        click(awaitShown(SupportView.class), R.id.support_reset_pass);
        click(awaitShown(SupportChooseAccountView.class), R.id.support_phone_login);
        SupportResetPassView reset = awaitShown(SupportResetPassView.class);
        type(reset, R.id.phone_number, number);
        type(reset, R.id.reset_pass_old, "old-pass");
        type(reset, R.id.reset_pass_new, "new-pass");
        click(reset, R.id.reset_confirm);
        // A confirmed reset brings the screen back to SEMainView.
        awaitShown(SEMainView.class);
        // Once left, the reset screen is no longer subscribed to its request event.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(SupportResetPassView.ReqResetPass.class));

        ViewManager.getInstance().showPhoneView();
        PhoneView phone = awaitShown(PhoneView.class);
        // No number is typed: the stored phone account prefills it.
        click(phone, R.id.phone_next_step);
        PhoneLoginView phoneLogin = awaitShown(PhoneLoginView.class);
        type(phoneLogin, R.id.phone_password, "new-pass");
        logins = count("onLoginSuccess:");
        click(phoneLogin, R.id.phone_login_in);
        assertEquals(phoneUid, awaitLogin(logins));
    }

    /** The shared reset screen is built again for a recreated host. */
    @Test
    public void resetScreenBelongsToARecreatedHost() {
        ViewManager.getInstance().showSupportResetPassView(true);
        awaitShown(SupportResetPassView.class);

        // recreate replaces the Activity. host is reassigned so later calls use the new instance,
        // and the wait lets its init finish first.
        hostController.recreate();
        host = hostController.get();
        waitUntil("the new host's init", () -> initEnded(host));
        ViewManager.getInstance().showSupportResetPassView(true);
        // The screen's context is the new host, so it is not reused from the destroyed Activity.
        assertSame(host, awaitShown(SupportResetPassView.class).getContext());
    }
}
