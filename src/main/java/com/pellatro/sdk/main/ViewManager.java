/*
 * Keeps the SDK's screens in two dialogs: content screens are handed to mBaseView and pushed onto
 * a stack that records how deep the user has gone, while toast and experience views go to
 * mTipBaseView and never touch the stack. Each show method builds its screen from the shared
 * context and routes it through presentCurrentView. returnPreviousView pops the stack and re-adds
 * the new top, and dismissDialog empties the stack and closes both dialogs. init must store the
 * context before the first getInstance, because the constructor builds both dialogs from it.
 */
package com.pellatro.sdk.main;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.view.CustomToastView;
import com.pellatro.sdk.feature.base.view.ExperienceView;
import com.pellatro.sdk.feature.base.view.FaceWebView;
import com.pellatro.sdk.feature.base.view.FbAndGgSelectView;
import com.pellatro.sdk.feature.base.view.FbAndGgUpgradeView;
import com.pellatro.sdk.feature.base.view.MemberFindPassView;
import com.pellatro.sdk.feature.base.view.MemberLoginView;
import com.pellatro.sdk.feature.base.view.MemberRegisterView;
import com.pellatro.sdk.feature.base.view.PhoneFindPassView;
import com.pellatro.sdk.feature.base.view.PhoneLoginView;
import com.pellatro.sdk.feature.base.view.PhoneRegisterView;
import com.pellatro.sdk.feature.base.view.PhoneView;
import com.pellatro.sdk.feature.base.view.SEBindMailView;
import com.pellatro.sdk.feature.base.view.SEFindPassView;
import com.pellatro.sdk.feature.base.view.SEGuestBindMailView;
import com.pellatro.sdk.feature.base.view.SEMainView;
import com.pellatro.sdk.feature.base.view.SEPhoneBindMailView;
import com.pellatro.sdk.feature.base.view.SEResetPassView;
import com.pellatro.sdk.feature.base.view.SESupportView;
import com.pellatro.sdk.feature.base.view.SupportBeMemberView;
import com.pellatro.sdk.feature.base.view.SupportBindMailView;
import com.pellatro.sdk.feature.base.view.SupportChooseAccountView;
import com.pellatro.sdk.feature.base.view.SupportMemberView;
import com.pellatro.sdk.feature.base.view.SupportPhoneView;
import com.pellatro.sdk.feature.base.view.SupportResetPassView;
import com.pellatro.sdk.feature.base.view.SupportView;
import com.pellatro.sdk.feature.languages.LanguageManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.view.BaseDialogView;
import com.pellatro.sdk.view.TipBaseDialogView;
import com.orhanobut.logger.Logger;

import java.util.Stack;

/**
 *  View管理类
 */
public class ViewManager {
    /**
     * Single shared instance; reset clears it, so the next getInstance builds fresh dialogs from
     * whatever context init last stored.
     */
    private static ViewManager sViewManager;
    private static Context sContext;

    /**
     * Back stack of content screens, with the top being the screen last added to mBaseView; only
     * presentCurrentView pushes, and only returnPreviousView and dismissDialog remove entries.
     */
    private Stack<View> mHasBeenShownViews = new Stack<View>();
    private BaseDialogView mBaseView;//显示用内容的view

    private TipBaseDialogView mTipBaseView;//显示自定义吐司的view

    /**
     * Private, so instances come only from getInstance; both dialogs take sContext as it stands
     * now, so a later init call does not change the dialogs of an existing instance.
     */
    private ViewManager() {
        mBaseView = new BaseDialogView(sContext, R.style.qdservice_loading_dialog);
        mTipBaseView = new TipBaseDialogView(sContext, R.style.qdservice_loading_dialog);
    }

    /**
     * Creates the instance lazily on the first call; the constructor reads sContext, so init has
     * to run before this.
     */
    public static ViewManager getInstance() {
        if (sViewManager == null) {
            sViewManager = new ViewManager();
        }
        return sViewManager;
    }

    /**
     * Only stores the context; the dialogs are rebuilt only after reset is called and getInstance
     * runs again.
     */
    public static void init(Context context) {
        sContext = context;
    }

    /**
     * 重置单例
     */
    public static void reset() {
        sViewManager = null;
    }

    /**
     * Entry screen: the language is set up first so the new SEMainView is built with it, and it is
     * pushed like any other screen, becoming the root that returnPreviousView will not pop.
     */
    public void showLoginView() {
        LanguageManager.initLanguage(sContext);
        SEMainView qdServiceView = new SEMainView(sContext);
        presentCurrentView(qdServiceView);
    }

    /**
     * The FaceWebView shows itself rather than going through either dialog, so it is never on the
     * back stack.
     */
    public void showFaceWebView() {
        FaceWebView faceWebView = new FaceWebView(sContext);
        faceWebView.show();
    }

    /**
     * 返回上一级
     */
    public void returnPreviousView() {
        // An SEMainView on top is the root and is never popped; an empty stack has nothing to pop.
        if (!mHasBeenShownViews.empty() && mHasBeenShownViews.peek().getClass() != SEMainView.class) {
            mHasBeenShownViews.pop();
        } else {
            return;
        }
        //栈已空则不再显示
        if (mHasBeenShownViews.empty()) {
            return;
        }
        // The previous screen is re-added only while the content dialog is open; if the dialog is
        // closed, the pop still happens but nothing is displayed. Example: the stack [SEMainView,
        // PhoneView, PhoneLoginView] pops PhoneLoginView and re-adds PhoneView.
        if (mBaseView.isShowing()) {
            Logger.d(mHasBeenShownViews.peek().getClass().getName());
            mBaseView.addView(mHasBeenShownViews.peek());
        }
    }

    /**
     * 判断currentView 是否显示在最上层
     * @param currentView
     */
    public boolean isCurrentView(LinearLayout currentView) {
        // An empty stack means no content screen is showing, so no view can be current.
        if (mHasBeenShownViews.size() < 1) {
            return false;
        }
        View t = mHasBeenShownViews.peek();
        Log.e("viewtag", t.getClass().getName());
        Log.e("viewtag", currentView.getClass().getName());
        // Compares class names, not identity, so a freshly built instance of the same screen class
        // matches; SdkGoogleHelper relies on this when it passes in a new FbAndGgSelectView.
        if (t.getClass().getName().equals(currentView.getClass().getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 移除显示的弹窗
     */
    public void dismissDialog() {
        // Clearing the stack here means a later returnPreviousView finds it empty and does nothing
        // until another screen is shown.
        mHasBeenShownViews.clear();
        mBaseView.dismiss();
        mTipBaseView.dismiss();
    }
    /**
     *  移除TipBaseDialogView
     */
    public void dismissTipDialog() {
        mTipBaseView.dismiss();
    }


    /**
     * Toasts go to the tip dialog and are not pushed, so going back never returns to them.
     */
    public void showCustomToastView(String showContent) {
        CustomToastView customToastView = new CustomToastView(sContext, showContent);
        mTipBaseView.addView(customToastView);
    }

    /**
     * 显示ExperienceView
     */

    public void showExperienceView() {
        ExperienceView experienceView = new ExperienceView(sContext);
        mTipBaseView.addView(experienceView);
    }
    /**
     * 显示调整后的ExperienceView
     */
    public void showExperienceAdjustedView() {
        // Same as showExperienceView, except that adjustView is applied before the view is added.
        ExperienceView experienceView = new ExperienceView(sContext);
        experienceView.adjustView();
        mTipBaseView.addView(experienceView);
    }

    public void showPhoneView() {
        PhoneView phoneView = new PhoneView(sContext);
        presentCurrentView(phoneView);
    }

    public void showPhoneLoginView() {
        PhoneLoginView phoneLoginView = new PhoneLoginView(sContext);
        presentCurrentView(phoneLoginView);
    }
    /**
     * 显示手机注册
     */
    public void showPhoneRegisterView() {
        PhoneRegisterView phoneRegView = new PhoneRegisterView(sContext);
        presentCurrentView(phoneRegView);
    }

    /**
     * 显示手机找回密码
     */
    public void showPhoneFindPassView() {
        PhoneFindPassView phoneFindPassView = new PhoneFindPassView(sContext);
        presentCurrentView(phoneFindPassView);
    }

    /**
     * 显示会员登录
     */
    public void showMemberLoginView() {
        MemberLoginView memberLoginView = new MemberLoginView(sContext);
        presentCurrentView(memberLoginView);
    }

    /**
     * 显示会员注册
     */
    public void showMemberRegView() {
        MemberRegisterView memberRegView = new MemberRegisterView(sContext);
        presentCurrentView(memberRegView);
    }

    /**
     * 显示会员找回密码
     */
    public void showMemberFindPassView() {
        MemberFindPassView memberFindPassView = new MemberFindPassView(sContext);
        presentCurrentView(memberFindPassView);
    }

    /**
     * 显示SupportView页面
     */
    public void showSupportView() {
        SupportView supportView = new SupportView(sContext);
        presentCurrentView(supportView);
    }

    public void showSupportBeMemberView() {
        // Reports the visitor_upgrade event before the upgrade screen is shown.
        RequestHelper.doPellatroReportLostRate("visitor_upgrade");
        presentCurrentView(new SupportBeMemberView(sContext));
    }

    public void showSupportChooseAccountView() {
        presentCurrentView(new SupportChooseAccountView(sContext));
    }

    public void showSupportPhoneLoginView() {
        presentCurrentView(new SupportPhoneView(sContext));
    }

    public void showSupportMemberLoginView() {
        presentCurrentView(new SupportMemberView(sContext));
    }


    public void showSupportResetPassView(boolean isPhoneLogin) {
        // Reuses the SupportResetPassView singleton after setting its mode, so showing it twice
        // pushes the same object onto the stack twice.
        SupportResetPassView.getInstance(sContext).setPhoneLogin(isPhoneLogin);
        presentCurrentView(SupportResetPassView.getInstance(sContext));
    }

    public void showSupportBindMailView(boolean isPhoneLogin) {
        // Uses the same pattern as the reset screen: the shared SupportBindMailView gets its mode
        // set first, and is then pushed.
        SupportBindMailView.getInstance(sContext).setPhoneLogin(isPhoneLogin);
        presentCurrentView(SupportBindMailView.getInstance(sContext));
    }

    public void showFbAndGgSelectView() {
        presentCurrentView(new FbAndGgSelectView(sContext));
    }

    public void showFbAndGgUpgradeView(AccountBean beanFrom) {
        // The language is reapplied before the upgrade screen is built, as in showLoginView.
        LanguageManager.initLanguage(sContext);
        presentCurrentView(new FbAndGgUpgradeView(sContext, beanFrom));
    }

    /**
     * 显示View并压入栈，管理用户操作层级
     */
    private void presentCurrentView(View toAddView) {
        // Adds the view to the dialog first and then records it on the stack, so the stack top is
        // the screen last added.
        mBaseView.addView(toAddView);
        mHasBeenShownViews.push(toAddView);
    }

    /*
     * SE账号相关界面
     */
    public void showSEFindPassView() {
        SEFindPassView seFindPassView = new SEFindPassView(sContext);
        presentCurrentView(seFindPassView);
    }

    public void showSESupportView() {
        SESupportView seSupportView = new SESupportView(sContext);
        presentCurrentView(seSupportView);
    }

    public void showSEBindMailView() {
        SEBindMailView seBindMailView = new SEBindMailView(sContext);
        presentCurrentView(seBindMailView);
    }

    public void showSEPhoneBindMailView() {
        SEPhoneBindMailView sePhoneBindMailView = new SEPhoneBindMailView(sContext);
        presentCurrentView(sePhoneBindMailView);
    }

    public void showSEGuestBindMailView() {
        SEGuestBindMailView seGuestBindMailView = new SEGuestBindMailView(sContext);
        presentCurrentView(seGuestBindMailView);
    }

    public void showSEResetPassView() {
        SEResetPassView seResetPassView = new SEResetPassView(sContext);
        presentCurrentView(seResetPassView);
    }
}
