/*
 * Walks a phone account from registration to password recovery. registerPhone signs up with the
 * SMS code; each openPhoneLogin then expects the stored number prefilled and reaches
 * PhoneLoginView. The password is found again by SMS, and that password is used to bind a mail
 * through support. A second recovery by mail then gives the password of the final login. Each
 * recovered password is the last word of the message awaitMessage returns.
 */
package com.pellatro.sdk.feature.base.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.feature.base.view.PhoneFindPassView;
import com.pellatro.sdk.feature.base.view.PhoneLoginView;
import com.pellatro.sdk.feature.base.view.PhoneRegisterView;
import com.pellatro.sdk.feature.base.view.PhoneView;
import com.pellatro.sdk.feature.base.view.SupportView;
import com.pellatro.sdk.main.ViewManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/**
 * Phone account: the number's check leads to register (SMS code) or to login, and the password is
 * found again by SMS and by mail.
 */
public class PhoneAccountTest extends AccountTestBase {

    /**
     * After registration the number is known to the server, so next step leads to the login
     * screen, not to register.
     */
    private PhoneLoginView openPhoneLogin(String number) {
        ViewManager.getInstance().showPhoneView();
        PhoneView phone = awaitShown(PhoneView.class);
        // the stored phone account fills the number in
        assertEquals(number, text(phone, R.id.phone_number));
        click(phone, R.id.phone_next_step);
        return awaitShown(PhoneLoginView.class);
    }

    @Test
    public void registersWithSmsCodeLogsInAndFindsPasswordBySmsAndMail() {
        String number = "0812345601";
        // registerPhone sends the number with the +66 area code, so messages arrive at "+66" +
        // number.
        String uid = registerPhone(number, "phone-pass");
        assertNotNull(uid);
        assertEquals(1, count("onRegisterAccount"));
        // the register screen closed with the login: it no longer listens
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(PhoneRegisterView.PhoneRegisterCountTime.class));

        PhoneLoginView login = openPhoneLogin(number);
        type(login, R.id.phone_password, "phone-pass");
        int logins = count("onLoginSuccess:");
        click(login, R.id.phone_login_in);
        assertEquals(uid, awaitLogin(logins));

        click(openPhoneLogin(number), R.id.phone_find_pass);
        PhoneFindPassView find = awaitShown(PhoneFindPassView.class);
        // to support and back: the screen hears its countdown again
        click(find, R.id.meet_problem);
        click(awaitShown(SupportView.class), R.id.real_back);
        // assertSame: returning from support shows the same PhoneFindPassView instance, not a
        // newly built one.
        assertSame(find, awaitShown(PhoneFindPassView.class));
        // The last SMS is recorded before the request, so awaitMessage waits for a different one;
        // the registration's code SMS would otherwise count as the answer.
        String sms = server.lastMessageTo("+66" + number);
        click(find, R.id.find_pass_by_sms);
        String bySms = awaitMessage("+66" + number, sms);
        awaitToast(string(R.string.pellatro_pass_found_by_sms_success));
        assertEquals(View.VISIBLE, find.findViewById(R.id.find_pass_by_sms_count).getVisibility());

        // true picks the phone account; the SMS password is the current one, so the bind is
        // accepted.
        bindMailThroughSupport(true, number, bySms, "phone601@example.com");
        // left, it no longer listens
        assertFalse(EventBus.getDefault().isRegistered(find));
        click(openPhoneLogin(number), R.id.phone_find_pass);
        find = awaitShown(PhoneFindPassView.class);
        click(find, R.id.find_pass_by_mail);
        String byMail = awaitMessage("phone601@example.com", null);
        awaitToast(string(R.string.pellatro_pass_found_by_mail_success));

        login = openPhoneLogin(number);
        // The password mailed to the bound address logs in to the same uid.
        type(login, R.id.phone_password, byMail);
        logins = count("onLoginSuccess:");
        click(login, R.id.phone_login_in);
        assertEquals(uid, awaitLogin(logins));
    }
}
