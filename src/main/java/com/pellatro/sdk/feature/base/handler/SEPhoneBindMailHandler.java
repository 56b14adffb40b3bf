/*
 * Sends the phone-account mail binding request and, when the matching result event arrives on the
 * default EventBus, shows its message and returns to the login view. It also exposes stored phone
 * accounts and the area code list for the view.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CountryCodeUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SEPhoneBindMailHandler implements IDataHandler<SEPhoneBindMailHandler.PhoneBindMailEventWrap> {

    public Context mContext;
    private static SEPhoneBindMailHandler sInstance;

    /**
     * Lazily creates the one instance; the constructor registers it with EventBus, so resolveData
     * only fires after the first getInstance call.
     */
    public static SEPhoneBindMailHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SEPhoneBindMailHandler();
        }
        return sInstance;
    }

    private SEPhoneBindMailHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doSEPhoneBindMail(params);
    }

    @Override
    public void obtainData(Map<String, String> params, Class viewClass) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(PhoneBindMailEventWrap eventWrap) {
        // Shows the message carried by the response, then closes the current dialog before opening
        // the login view.
        ToastUtils.show(eventWrap.getBaseBean().getMessage());
        ViewManager.getInstance().dismissDialog();
        ViewManager.getInstance().showLoginView();
    }


    /**
     * 地区
     */
    public List generateAreaCode() {
        // Hands back the static CountryCodeUtils list itself, not a copy.
        return CountryCodeUtils.countryCodeBeans;
    }

    /**
     * 获取已登录过的手机账号
     */
    public List<AccountBean> getPhoneAccount() {
        return AccountUtils.getInstance().selectPhoneAccount();
    }

    /**
     * 删除指定账号
     *
     * @param userId 指定账号
     */
    public void deletePhoneAccount(String userId) {
        // Uses the same AccountUtils.deleteAccount as the main handler, so it removes whatever
        // stored account has this user id.
        AccountUtils.getInstance().deleteAccount(userId);
    }

    public static class PhoneBindMailEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public PhoneBindMailEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
