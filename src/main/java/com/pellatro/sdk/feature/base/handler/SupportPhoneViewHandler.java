/*
 * Sends account checks through RequestHelper and receives the CheckAccountEventWrap response on
 * the main thread via the default EventBus. Unlike its sibling handlers, it takes its Context at
 * construction. The first getInstance call both creates the singleton and registers it on the bus.
 * It also returns the shared country code list and lists or deletes the stored phone accounts.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CountryCodeUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportPhoneViewHandler implements IDataHandler<SupportPhoneViewHandler.CheckAccountEventWrap> {

    public static SupportPhoneViewHandler sInstance;
    /**
     * Set only once, by the constructor.
     */
    public Context context;

    private SupportPhoneViewHandler(Context context) {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only the first caller's context is kept. For example, after getInstance(a), a later
     * getInstance(b) returns the same instance, which still holds a.
     */
    public static SupportPhoneViewHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SupportPhoneViewHandler(context);
        }

        return sInstance;
    }


    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroCheckAccount(params);
    }


    /**
     * Empty, so this overload sends no request.
     */
    @Override
    public void obtainData(Map<String, String> params, Class c) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(CheckAccountEventWrap eventWrap) {
        // Expects a CheckAccountBean.DetailData payload; any other type throws ClassCastException.
        CheckAccountBean.DetailData checkAccountBean = ((CheckAccountBean.DetailData) (eventWrap.getBaseBean().getData()));

        if (checkAccountBean.isResult()) {
            // 已经注册
            if (TempInfo.isSupportBindMail) {
                // 是否需要展示邮箱绑定入口
            }
        }
    }

    /**
     * Returns the static list itself, not a copy.
     */
    public List generateAreaCode() {
        return CountryCodeUtils.countryCodeBeans;
    }

    public List<AccountBean> getPhoneAccount() {
        return AccountUtils.getInstance().selectPhoneAccount();
    }

    public void deletePhoneAccount(String userId) {
        AccountUtils.getInstance().deleteAccount(userId);
    }

    public static class CheckAccountEventWrap {
        public BaseBean getBaseBean() {
            return baseBean;
        }

        public CheckAccountEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }

        private BaseBean baseBean;
    }

}
