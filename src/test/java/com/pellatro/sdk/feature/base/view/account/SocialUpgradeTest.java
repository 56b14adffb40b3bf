/*
 * Upgrades a Facebook sign-in to a member account. FbAndGgSelectView's Facebook button starts a
 * sign-in activity, which the test answers with a user id, and the login stores a Facebook
 * account. FbAndGgUpgradeView then gives that account a name, password and mail. The same uid logs
 * in again as a member, and finally through MemberLoginView with the new name and password.
 */
package com.pellatro.sdk.feature.base.view.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.view.FbAndGgSelectView;
import com.pellatro.sdk.feature.base.view.FbAndGgUpgradeView;
import com.pellatro.sdk.feature.base.view.MemberLoginView;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AccountUtils;

import org.junit.Test;

/**
 * Facebook/Google upgrade: FbAndGgSelectView signs in through the Facebook stand-in, then
 * FbAndGgUpgradeView gives that account a name, password and mail.
 */
public class SocialUpgradeTest extends AccountTestBase {

    @Test
    public void facebookSignInThenUpgradeToMember() {
        ViewManager.getInstance().showFbAndGgSelectView();
        FbAndGgSelectView select = awaitShown(FbAndGgSelectView.class);
        int logins = count("onLoginSuccess:");
        click(select, R.id.facebook_upgrade);
        // The intent the Facebook button started; answering it with RESULT_OK and a user id
        // completes the sign-in.
        Intent signIn = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-upgrade-1"));
        String uid = awaitLogin(logins);
        AccountBean facebook = AccountUtils.getInstance().selectLatestAccount();
        // selectLatestAccount is the account the login just stored.
        assertEquals(AccountBean.AccountType.FACEBOOK.getType(), facebook.getAccountType());

        ViewManager.getInstance().showFbAndGgUpgradeView(facebook);
        FbAndGgUpgradeView upgrade = awaitShown(FbAndGgUpgradeView.class);
        // The expected label ends with a space; the comparison is exact.
        assertEquals("Facebook ", text(upgrade, R.id.upgrade_type));
        type(upgrade, R.id.upgrade_account, "fb_member");
        type(upgrade, R.id.upgrade_password, "fb-pass");
        type(upgrade, R.id.upgrade_email, "fb_member@example.com");
        logins = count("onLoginSuccess:");
        click(upgrade, R.id.upgrade_confirm);
        // The upgrade keeps the uid and turns the stored latest account into a member one.
        assertEquals(uid, awaitLogin(logins));
        assertEquals(AccountBean.AccountType.MEMBER.getType(), AccountUtils.getInstance().selectLatestAccount().getAccountType());

        ViewManager.getInstance().showMemberLoginView();
        MemberLoginView login = awaitShown(MemberLoginView.class);
        type(login, R.id.member_account, "fb_member");
        type(login, R.id.member_password, "fb-pass");
        logins = count("onLoginSuccess:");
        click(login, R.id.member_login_in);
        // The name and password set in the upgrade now log in to the Facebook account's uid.
        assertEquals(uid, awaitLogin(logins));
    }
}
