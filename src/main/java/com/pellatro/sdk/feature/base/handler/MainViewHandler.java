/*
 * Backs the main login screen. The screen sets the public context and activity fields,
 * doInitTwitter passes them on to SEMainViewHandler, and the Facebook and Google login calls are
 * forwarded there unchanged. It also decides from the bind.txt marker whether the trial entry is
 * offered. It listens on the EventBus for the illegal phone number event and shows a toast with
 * the stored context.
 */
package com.pellatro.sdk.feature.base.handler;

import android.app.Activity;
import android.content.Context;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainView(旧版主页面)的操作：试玩、Facebook/Google 登录、非法手机号提示。
 * Facebook/Google 登录及其结果由 SEMainViewHandler 处理，这里只转交。
 */
public class MainViewHandler {

    private static MainViewHandler sInstance;

    public Context context;
    public Activity activity;

    public static MainViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MainViewHandler();
        }
        return sInstance;
    }

    /**
     * The handler subscribes on the first getInstance call, so illegal-number events posted
     * earlier are not shown.
     */
    private MainViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 没有 Twitter 登录；这里只把 MainView 的 context/activity 交给做第三方登录的 SEMainViewHandler
     */
    public void doInitTwitter() {
        SEMainViewHandler socialHandler = SEMainViewHandler.getInstance();
        socialHandler.mContext = context;
        socialHandler.mActivity = activity;
    }

    /**
     * 本机注册或绑定过账号(注册处理写下的 bind.txt)后不再提供试玩
     */
    public boolean needDisableExperience() {
        // Uses the context field, so the screen must set it before asking. The result is true once
        // the marker file exists.
        return StorageUtils.doQueryFileDir(context, "bind.txt");
    }

    public void showExperienceView() {
        ViewManager.getInstance().showExperienceView();
    }

    public void doFacebookLoginIn(boolean isReLogin) {
        SEMainViewHandler.getInstance().doFacebookLoginIn(isReLogin);
    }

    public void doGoogleLoginIn() {
        SEMainViewHandler.getInstance().doGoogleLoginIn();
    }

    /**
     * 检测账号返回 code "1"：手机号不合法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveIllegalPhonenum(IllegalPhonenumWrap wrap) {
        // The context field is dereferenced here, so it must be set before this event is posted.
        ToastUtils.show(context.getResources().getString(R.string.pellatro_illegal_phonenum));
    }

    /**
     * Carries no data; posting one just triggers the toast.
     */
    public static class IllegalPhonenumWrap {
    }
}
