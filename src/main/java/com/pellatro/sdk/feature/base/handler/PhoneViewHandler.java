/*
 * Decides whether a phone number is already registered and opens the matching screen. It also
 * gives views the area code list and the stored phone accounts. obtainData sends the check
 * request. resolveData, subscribed on EventBus on the main thread, reads the boolean result. It
 * reports a lost-rate event, then shows the login view for a registered number or the register
 * view otherwise.
 */
package com.pellatro.sdk.feature.base.handler;

import android.app.Activity;

import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CountryCodeUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关于手机的处理
 */
public class PhoneViewHandler implements IDataHandler<PhoneViewHandler.CheckAccountEventWrap> {
    public Activity activity;
    /**
     * Lazily created by getInstance. Because the field is public, it can also be read or replaced
     * directly.
     */
    public static PhoneViewHandler sInstance;

    public static PhoneViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneViewHandler();
        }

        return sInstance;
    }

    private PhoneViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Raw Map parameter; the parameters are handed unchanged to the check-account request.
     */
    @Override public void obtainData(Map params) {
        RequestHelper.doPellatroCheckAccount(params);
    }

    /**
     * Does nothing; only the single-argument overload issues a request.
     */
    @Override public void obtainData(Map<String, String> params, Class clazz) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN) @Override public void resolveData(CheckAccountEventWrap wrap) {

        // The cast assumes CheckAccountBean.DetailData. In both branches the lost-rate report is
        // sent before the view is shown.
        CheckAccountBean.DetailData data = (CheckAccountBean.DetailData) wrap.getBaseBean().getData();
        QdJvLog.debug("sdklog", "手机号注册与否:"+data.isResult());

        if (data.isResult()) {
            //手机已注册
            RequestHelper.doPellatroReportLostRate("phone_login");
            ViewManager.getInstance().showPhoneLoginView();

        } else {
            //手机未注册
            RequestHelper.doPellatroReportLostRate("phone_register");
            ViewManager.getInstance().showPhoneRegisterView();
        }
    }

    /**
     * Returns the static list from CountryCodeUtils itself, not a copy, so any change a caller
     * makes is seen by every other user.
     */
    public List generateAreaCode() {
        return CountryCodeUtils.countryCodeBeans;
    }

    public List<AccountBean> getPhoneAccount() {
        return AccountUtils.getInstance().selectPhoneAccount();
    }

    /**
     * Passes the id straight to AccountUtils.deleteAccount; no check here that the account is a
     * phone account.
     */
    public void deletePhoneAccount(String userId) {
        AccountUtils.getInstance().deleteAccount(userId);
    }

    public static class CheckAccountEventWrap {

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public CheckAccountEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
