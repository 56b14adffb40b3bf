/*
 * Walks a member account through the member login screens. Two accounts are registered, one
 * through the register button and one through registerMember. The first is picked from the
 * stored-account drop-down and logged in, and the second is deleted from it. The password is then
 * found again by mail, and the mailed password logs in. The drop-down rows come from the latest
 * PopupWindow's list adapter, so storedAccountRow must run with the login view shown.
 */
package com.pellatro.sdk.feature.base.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.view.MemberFindPassView;
import com.pellatro.sdk.feature.base.view.MemberLoginView;
import com.pellatro.sdk.feature.base.view.MemberRegisterView;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AccountUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Member account: register then log in, find the password after the account check, and the
 * drop-down of stored member accounts.
 */
public class MemberAccountTest extends AccountTestBase {

    /**
     * Shows the member login screen through ViewManager and returns it once it is the shown view.
     */
    private MemberLoginView openLogin() {
        ViewManager.getInstance().showMemberLoginView();
        return awaitShown(MemberLoginView.class);
    }

    /** Opens the drop-down and returns the row showing name. */
    private View storedAccountRow(MemberLoginView login, String name) {
        // The click opens the drop-down; Robolectric's getLatestPopupWindow returns the popup it
        // just opened.
        click(login, R.id.account_show_switch);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.area_codes);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position. Clicks on that
            // row's children run whatever listeners the adapter set on them.
            View row = adapter.getView(i, null, list);
            if (name.equals(text(row, R.id.pellatro_list_item_account))) {
                return row;
            }
        }
        // Reached when no row matches, including when the adapter is empty.
        throw new AssertionError(name + " is not in the drop-down");
    }

    @Test
    public void registersLogsInFindsPasswordAndDropDownFillsAndDeletes() {
        MemberLoginView login = openLogin();
        click(login, R.id.member_register);
        MemberRegisterView register = awaitShown(MemberRegisterView.class);
        type(register, R.id.register_account, "member_a");
        type(register, R.id.register_password, "pass-a");
        type(register, R.id.register_mail, "member_a@example.com");
        click(register, R.id.register_commit);
        // No login has happened yet in this test, so the baseline is zero.
        String uidA = awaitLogin(0);
        registerMember("member_b", "pass-b", "member_b@example.com");
        // One registration came from the register button and one from registerMember.
        assertEquals(2, count("onRegisterAccount"));

        login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.account_show_switch).getVisibility());
        // Clicking the stored name fills member_account with it, as the next assertion checks.
        storedAccountRow(login, "member_a").findViewById(R.id.pellatro_list_item_account).performClick();
        assertEquals("member_a", text(login, R.id.member_account));
        type(login, R.id.member_password, "pass-a");
        int logins = count("onLoginSuccess:");
        click(login, R.id.member_login_in);
        assertEquals(uidA, awaitLogin(logins));

        login = openLogin();
        // The row's delete button removes member_b from the accounts AccountUtils stores.
        storedAccountRow(login, "member_b").findViewById(R.id.pellatro_list_item_delete).performClick();
        for (AccountBean stored : AccountUtils.getInstance().selectMemberAccount()) {
            assertFalse("member_b".equals(stored.getUserName()));
        }

        click(login, R.id.member_find_pass);
        MemberFindPassView find = awaitShown(MemberFindPassView.class);
        type(find, R.id.member_find_pass_account, "member_a");
        click(find, R.id.find_pass_by_mail);
        // null accepts any message to the address. The returned last word is the new password,
        // which logs in at the end.
        String byMail = awaitMessage("member_a@example.com", null);
        awaitToast(string(R.string.pellatro_pass_found_by_mail_success));
        assertEquals(View.VISIBLE, find.findViewById(R.id.find_pass_by_mail_count).getVisibility());
        ViewManager.getInstance().dismissTipDialog();
        // a member account has no phone: the server refuses the SMS with its message
        click(find, R.id.find_pass_by_sms);
        awaitToast("This account has no phone number");

        login = openLogin();
        // left, the find screen no longer listens (a second request would go out from it too)
        assertFalse(EventBus.getDefault().isRegistered(find));
        type(login, R.id.member_account, "member_a");
        // Logging in with the mailed password reaches the same uid, so the mail reset replaced the
        // old password.
        type(login, R.id.member_password, byMail);
        logins = count("onLoginSuccess:");
        click(login, R.id.member_login_in);
        assertEquals(uidA, awaitLogin(logins));
    }
}
