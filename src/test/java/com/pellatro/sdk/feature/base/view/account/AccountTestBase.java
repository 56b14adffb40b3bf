package com.pellatro.sdk.feature.base.view.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.feature.base.view.MemberRegisterView;
import com.pellatro.sdk.feature.base.view.PhoneRegisterView;
import com.pellatro.sdk.feature.base.view.PhoneView;
import com.pellatro.sdk.feature.base.view.SEMainView;
import com.pellatro.sdk.feature.base.view.SupportBindMailView;
import com.pellatro.sdk.feature.base.view.SupportChooseAccountView;
import com.pellatro.sdk.feature.base.view.SupportView;
import com.pellatro.sdk.main.ViewManager;

import java.time.Duration;

/**
 * Steps of the account-screen tests: typing into and clicking the views ViewManager shows, and
 * waiting for the screen, login or message that the server's answer brings.
 */
public abstract class AccountTestBase extends HostTest {

    /**
     * Throws ClassCastException if the view under id is not a TextView, and NullPointerException
     * if root has no view with that id.
     */
    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks after the screens' one-second double-click guard has passed. */
    protected void click(View root, int id) {
        // This advances the main looper's clock by 1100 ms, 100 ms past the 1000 ms guard. Every
        // click pays it, the first one too, so a test can click the same button twice in a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        root.findViewById(id).performClick();
        // Runs whatever the click posted, so the caller sees the request it started.
        idle();
    }

    protected <T extends View> T awaitShown(Class<T> type) {
        // The wait ends only when a view of exactly this class, or a subclass, is the shown one.
        waitUntil(type.getSimpleName() + " shown", () -> type.isInstance(shownView()));
        // shownView() is read a second time here. The cast relies on the shown view not changing
        // between the end of the wait and the return.
        return type.cast(shownView());
    }


    /** Waits for a new mail or SMS to address and returns the last word of it (code or password). */
    protected String awaitMessage(String address, String before) {
        // With before null, any message counts. Otherwise the wait ends only when the last message
        // differs in text from before, so a resent message with identical text is not seen as new.
        waitUntil("message to " + address, () -> {
            String m = server.lastMessageTo(address);
            return m != null && !m.equals(before);
        });
        String m = server.lastMessageTo(address);
        // "Your code is 482913" gives "482913". A message with no space has lastIndexOf -1, and -1
        // + 1 = 0 gives the whole message.
        return m.substring(m.lastIndexOf(' ') + 1);
    }

    protected String string(int id) {
        return host.getString(id);
    }

    /** Registers a phone user through PhoneView and PhoneRegisterView (area code +66, the first). */
    protected String registerPhone(String number, String password) {
        ViewManager.getInstance().showPhoneView();
        PhoneView phone = awaitShown(PhoneView.class);
        type(phone, R.id.phone_number, number);
        click(phone, R.id.phone_next_step);
        PhoneRegisterView register = awaitShown(PhoneRegisterView.class);
        // The address is the area code plus the number as typed: "0812345601" is sent to
        // "+660812345601".
        type(register, R.id.phone_sms_code, awaitMessage("+66" + number, null));
        type(register, R.id.phone_register_password, password);
        // The count is taken before the click so awaitLogin waits for one login more than this.
        int logins = count("onLoginSuccess:");
        click(register, R.id.phone_login_in);
        return awaitLogin(logins);
    }

    /** Registers a member through ViewManager's member register screen. */
    protected String registerMember(String name, String password, String mail) {
        ViewManager.getInstance().showMemberRegView();
        MemberRegisterView register = awaitShown(MemberRegisterView.class);
        type(register, R.id.register_account, name);
        type(register, R.id.register_password, password);
        type(register, R.id.register_mail, mail);
        int logins = count("onLoginSuccess:");
        click(register, R.id.register_commit);
        return awaitLogin(logins);
    }

    /** Support: bind a mail, pick the phone or member account, fill in and confirm; back at login after. */
    protected void bindMailThroughSupport(boolean phone, String account, String password, String mail) {
        ViewManager.getInstance().showSupportView();
        click(awaitShown(SupportView.class), R.id.support_bind_mail);
        // The choice here decides which id the bind screen's account field has below.
        click(awaitShown(SupportChooseAccountView.class), phone ? R.id.support_phone_login : R.id.support_member_login);
        SupportBindMailView bind = awaitShown(SupportBindMailView.class);
        type(bind, phone ? R.id.phone_number : R.id.member_account, account);
        type(bind, R.id.bind_account_password, password);
        type(bind, R.id.bind_mail_address, mail);
        click(bind, R.id.bind_mail_confirm);
        // Confirming returns to SEMainView. Waiting for it keeps the next step from acting on the
        // bind screen.
        awaitShown(SEMainView.class);
    }
}
