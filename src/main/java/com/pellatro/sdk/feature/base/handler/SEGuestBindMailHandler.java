/*
 * Binds a guest account to a mail address and keeps the locally stored guest account in step.
 * obtainData sends the bind request. When the response event arrives on the main thread,
 * resolveData shows the server's message. It saves the bind password from TempInfo onto the stored
 * guest account, closes the current dialog and opens the login view. The three getters read the
 * stored guest account separately for the views.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.util.Log;

import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游客绑定邮箱的数据处理
 */
public class SEGuestBindMailHandler implements IDataHandler<SEGuestBindMailHandler.GuestBindMailEventWrap> {


    public Context mContext;
    /**
     * Single instance, created lazily; EventBus registration in the constructor happens once for
     * it.
     */
    private static SEGuestBindMailHandler sInstance;

    public static SEGuestBindMailHandler getInstance() {

        if (sInstance == null) {
            sInstance = new SEGuestBindMailHandler();
        }

        return sInstance;
    }

    private SEGuestBindMailHandler() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override public void obtainData(Map<String, String> params) {
        RequestHelper.doSEGuestBindMail(params);
    }

    /**
     * Does nothing; only the single-argument overload sends the bind request.
     */
    @Override public void obtainData(Map<String, String> params, Class clazz) {

    }

    @Override @Subscribe(threadMode = ThreadMode.MAIN) public void resolveData(GuestBindMailEventWrap wrap) {

        BaseBean baseBean = wrap.getBaseBean();
        // The toast text is the server's message as returned, with no local string resource.
        ToastUtils.show(baseBean.getMessage());
        // When no guest account is stored, the update is skipped but the dialog is still closed
        // and the login view still shown.
        AccountBean accountBean = AccountUtils.getInstance().selectGuestAccount();
        if (accountBean != null) {
            // The password comes from TempInfo.guestBindMailPassword, so it must be set before the
            // bind request is sent.
            accountBean.setUserPassword(TempInfo.guestBindMailPassword);
            Log.d("sdktag", "更新游客账号信息:" + accountBean.getUserId());
            AccountUtils.getInstance().updateGuestAccount(accountBean);
        }
        ViewManager.getInstance().dismissDialog();
        ViewManager.getInstance().showLoginView();
    }

    /**
     * Each getter runs its own selectGuestAccount lookup and returns an empty string when no guest
     * is stored. A caller therefore cannot tell a missing account from an empty field.
     */
    public String getLatestVisitorUid() {
        AccountBean accountBean = AccountUtils.getInstance().selectGuestAccount();
        if (accountBean != null) {
            return accountBean.getUserId();
        } else {
            return "";
        }

    }

    public String getLatestVisitorName() {

        AccountBean accountBean = AccountUtils.getInstance().selectGuestAccount();
        if (accountBean != null) {
            return accountBean.getUserName();
        } else {
            return "";
        }
    }

    public String getLatestVisitorPwd() {

        AccountBean accountBean = AccountUtils.getInstance().selectGuestAccount();
        if (accountBean != null) {
            return accountBean.getUserPassword();
        } else {
            return "";
        }
    }

    public static class GuestBindMailEventWrap {

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public GuestBindMailEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
