/*
 * Drives the guest path through ViewManager's experience dialog. A click on its guest button logs
 * in a visitor account, and showing the dialog again puts the server's guest time, in days, into
 * the tip. The adjusted dialog hides the guest button and leads to SupportBeMemberView, whose
 * confirm gives the same uid a stored member account. Every experienceView call reads whichever
 * dialog the preceding show call opened, so each show must come first.
 */
package com.pellatro.sdk.feature.base.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.view.SupportBeMemberView;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.stubserver.SdkServer;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * Guest experience: ExperienceView's guest login, the remaining play time in its tip, and the
 * guest becoming a member in SupportBeMemberView.
 */
public class GuestExperienceTest extends AccountTestBase {

    /** The experience view ViewManager shows in its tip dialog. */
    private View experienceView() throws ReflectiveOperationException {
        // getDeclaredField throws NoSuchFieldException when no field has this name. setAccessible
        // is needed because the field is private.
        Field field = ViewManager.class.getDeclaredField("mTipBaseView");
        field.setAccessible(true);
        Dialog tip = (Dialog) field.get(ViewManager.getInstance());
        assertTrue(tip.isShowing());
        // getRootView climbs from the tip text to the dialog's whole window, so the experience and
        // be-member buttons can both be found from the one returned view.
        return tip.findViewById(R.id.experience_tip).getRootView();
    }

    @Test
    public void guestLogsInSeesRemainingTimeAndBecomesMember() throws Exception {
        ViewManager.getInstance().showExperienceView();
        // The onLoginSuccess count before the click is the baseline handed to awaitLogin.
        int logins = count("onLoginSuccess:");
        click(experienceView(), R.id.experience_experience);
        String guestUid = awaitLogin(logins);
        assertEquals(AccountBean.AccountType.VISITOR.getType(), AccountUtils.getInstance().selectLatestAccount().getAccountType());

        ViewManager.getInstance().showExperienceView();
        // Integer division keeps whole days only: 259200 seconds / 86400 gives "3 days", and
        // 300000 seconds also gives "3 days".
        String days = SdkServer.GUEST_EXPERIENCE_SECONDS / (24 * 3600) + " days";
        // The first argument is the failure message, so a mismatch shows the actual tip text.
        assertTrue(text(experienceView(), R.id.experience_tip), text(experienceView(), R.id.experience_tip).contains(days));

        // the adjusted view offers to become a member instead of the guest play
        ViewManager.getInstance().showExperienceAdjustedView();
        // GONE, not INVISIBLE: the adjusted view removes the guest button from the layout.
        assertEquals(View.GONE, experienceView().findViewById(R.id.experience_experience).getVisibility());
        click(experienceView(), R.id.experience_be_member);
        SupportBeMemberView beMember = awaitShown(SupportBeMemberView.class);
        assertEquals(guestUid, text(beMember, R.id.support_be_member_account));
        type(beMember, R.id.be_member_account, "guest_member");
        type(beMember, R.id.be_member_password, "member-pass");
        type(beMember, R.id.be_member_mailAddress, "guest_member@example.com");
        logins = count("onLoginSuccess:");
        click(beMember, R.id.be_member_confirm);
        // Becoming a member keeps the guest's uid, and exactly one onRegisterAccount event is
        // recorded.
        assertEquals(guestUid, awaitLogin(logins));
        assertEquals(1, count("onRegisterAccount"));
        AccountBean member = AccountUtils.getInstance().selectMemberAccount().get(0);
        assertEquals("guest_member", member.getUserName());
        assertEquals(guestUid, member.getUserId());
    }
}
