/*
 * Checks two account rules, using screens built directly or shown through ViewManager and the
 * helpers of AccountTestBase. MainView's guest button is clickable on a fresh device but not after
 * registerMember. An account name the server does not know gets the unregistered message on both
 * the support reset-password path and the member find-password screen.
 */
package com.pellatro.sdk.feature.base.view.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.feature.base.view.MainView;
import com.pellatro.sdk.feature.base.view.MemberFindPassView;
import com.pellatro.sdk.feature.base.view.SupportChooseAccountView;
import com.pellatro.sdk.feature.base.view.SupportResetPassView;
import com.pellatro.sdk.feature.base.view.SupportView;
import com.pellatro.sdk.main.ViewManager;

import org.junit.Test;

/**
 * Rules the account screens rest on: guest play is offered only until an account was registered on
 * this device, and an account the server does not know gets its message.
 */
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void guestPlayIsDisabledOnceAnAccountWasRegistered() {
        // A fresh MainView is built for each check, so the second one reflects the account
        // registered in between.
        assertTrue(new MainView(host).findViewById(R.id.main_experience).isClickable());
        registerMember("rules_member", "rules-pass", "rules_member@example.com");
        assertFalse(new MainView(host).findViewById(R.id.main_experience).isClickable());
    }

    @Test
    public void unregisteredAccountsGetTheirMessage() {
        String unregistered = string(R.string.pellatro_account_unregistered);
        ViewManager.getInstance().showSupportView();
        click(awaitShown(SupportView.class), R.id.support_reset_pass);
        click(awaitShown(SupportChooseAccountView.class), R.id.support_member_login);
        SupportResetPassView reset = awaitShown(SupportResetPassView.class);
        type(reset, R.id.member_account, "nobody_here");
        type(reset, R.id.reset_pass_old, "old");
        type(reset, R.id.reset_pass_new, "new");
        click(reset, R.id.reset_confirm);
        awaitToast(unregistered);
        // The tip dialog is dismissed before the find-password screen is shown.
        ViewManager.getInstance().dismissTipDialog();

        ViewManager.getInstance().showMemberFindPassView();
        MemberFindPassView find = awaitShown(MemberFindPassView.class);
        type(find, R.id.member_find_pass_account, "nobody_here");
        click(find, R.id.find_pass_by_mail);
        awaitToast(unregistered);
    }
}
