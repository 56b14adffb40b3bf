/*
 * Checks session calls on SdkManager from the running host: a guest login followed by logout,
 * language switching, relaunching the game and opening the store review page. Results are read
 * from OnlineUserInfo's static fields, the host's recorded callback strings, the resources
 * configuration and the common request parameters. Robolectric's records of started activities,
 * toasts and killed processes supply the rest.
 */
package com.pellatro.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.HostTest;
import com.pellatro.sdk.common.SdkManager;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.view.SEMainView;
import com.pellatro.sdk.feature.languages.Languages;
import com.pellatro.sdk.utils.RequestParamsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.Locale;

public class HostSessionTest extends HostTest {

    @Test
    public void logoutClearsTheUserAndTellsTheGame() {
        waitUntil("login view", () -> shownView() instanceof SEMainView);
        shownView().findViewById(R.id.login_guest).performClick();
        // Index 0 holds onInitSuccess, so the login event is the second entry.
        waitUntil("guest login", () -> host.sdkEvents.size() > 1);
        String login = host.sdkEvents.get(1);
        assertTrue(login, login.startsWith("onLoginSuccess:"));
        // The login event carries the same user id that the SDK stored in OnlineUserInfo.
        assertEquals("onLoginSuccess:" + OnlineUserInfo.userId, login);
        assertEquals(AccountBean.AccountType.VISITOR.getType(), OnlineUserInfo.accountType);

        SdkManager.getInstance().logout();
        assertEquals("onLogoutSuccess", host.sdkEvents.get(host.sdkEvents.size() - 1));
        // Logout resets these fields to empty strings, not to null.
        assertEquals("", OnlineUserInfo.userId);
        assertEquals("", OnlineUserInfo.userName);
        assertEquals("", OnlineUserInfo.userToken);
        assertEquals("", OnlineUserInfo.accountType);
        assertFalse(OnlineUserInfo.isLoginStatus);
    }

    /**
     * Each language applies to the resources and to the "lang" the requests send; DEFAULT goes
     * back to the system language.
     */
    @Test
    public void switchLanguageFollowsInResourcesAndRequestsThenBackToDefault() {
        // Captured before any switch so that DEFAULT can be compared with it.
        Locale system = Locale.getDefault();
        // Each row pairs a language with the locale expected first in the resources configuration.
        // DEFAULT comes last so the loop ends back on the system language, which the check after
        // the loop relies on.
        Object[][] cases = {
                {Languages.CHINESE, Locale.SIMPLIFIED_CHINESE},
                {Languages.CHINESE_TAIWAN, Locale.TRADITIONAL_CHINESE},
                {Languages.ENGLISH, Locale.ENGLISH},
                {Languages.THAI, new Locale("TH", "TH", "TH")},
                {Languages.DEFAULT, system},
        };
        for (Object[] c : cases) {
            Languages language = (Languages) c[0];
            SdkManager.getInstance().switchLanguage(language);
            assertEquals(language.name(), c[1], host.getResources().getConfiguration().getLocales().get(0));
            // Named languages send their desc value. DEFAULT sends the system language code; for
            // example, a system locale of en_US gives en.
            String lang = language == Languages.DEFAULT ? system.getLanguage() : language.desc;
            assertEquals(language.name(), lang, RequestParamsUtils.getBaseCommonParams().get("lang"));
        }
        // A later start keeps the system language too (init reads the stored choice).
        assertEquals(system.getLanguage(), SdkConfig.getLanguage());
    }

    @Test
    public void restartAppRelaunchesTheGameAndEndsTheProcess() {
        // Clears kills recorded by earlier tests so that wasKilled reflects only this restart.
        ShadowProcess.clearKilledProcesses();
        // a game may call Create after init: it keeps only the base context, not the Activity
        SdkManager.getInstance().Create(host);
        SdkManager.getInstance().restartApp();
        // Takes the next intent Robolectric recorded as started from the host.
        Intent relaunch = shadowOf(host).getNextStartedActivity();
        assertEquals(host.getComponentName(), relaunch.getComponent());
        // This is a mask test: CLEAR_TOP must be set, and other flags may be set too.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Robolectric records killProcess on its own pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * doAssess opens the review address the init answer gave; with no app to open it, a toast.
     */
    @Test
    public void doAssessOpensTheReviewUrlOrToastsWhenNoAppCan() {
        SdkManager.getInstance().doAssess();
        Intent review = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(Uri.parse("market://details?id=" + host.getPackageName()), review.getData());
        // No toast appears while an activity can take the intent.
        assertNull(lastToast());

        // From here on, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, which sends doAssess down its toast path.
        shadowOf(host.getApplication()).checkActivities(true);
        SdkManager.getInstance().doAssess();
        // Lets the posted toast show before lastToast reads it.
        idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNotNull(lastToast());
        assertEquals(host.getString(R.string.pellatro_no_app_market), lastToast());
    }
}
