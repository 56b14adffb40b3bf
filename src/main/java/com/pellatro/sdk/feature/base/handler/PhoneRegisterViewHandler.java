/*
 * Handles phone registration in two steps: it requests an SMS code, then submits the registration.
 * Both responses arrive at the same EventBus subscriber. resolveData tells them apart by bean
 * type. A code response shows a toast and starts the view's countdown. A registration response
 * builds the account from the server data plus TempInfo and records the registration. It then
 * upserts the stored account, reports success, fires the register and login callbacks, and writes
 * a bind file. mContext is read when events are handled, so it must be set before any response
 * arrives.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.entity.net.RetrieveCodeBean;
import com.pellatro.sdk.feature.base.view.PhoneRegisterView;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机注册相关的view的数据处理
 */
public class PhoneRegisterViewHandler implements IDataHandler<PhoneRegisterViewHandler.PhoneRegisterEventWrap> {
    public Context mContext;
    /**
     * Single instance created lazily; the constructor registers it on EventBus, so creating only
     * one keeps each event from being handled more than once.
     */
    private static PhoneRegisterViewHandler sInstance;
    private static final String TAG = PhoneRegisterViewHandler.class.getSimpleName();

    public static PhoneRegisterViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneRegisterViewHandler();
        }

        return sInstance;
    }

    private PhoneRegisterViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Requests an SMS verification code; its response reaches resolveData as a RetrieveCodeBean.
     */
    @Override public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroRetrieveCode(params);
    }

    /**
     * Only PhoneRegisterBean.class submits the registration; any other class is ignored.
     */
    @Override public void obtainData(Map<String, String> params, Class clazz) {
        if (clazz == PhoneRegisterBean.class) {
            RequestHelper.doPellatroPhoneRegister(params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) @Override public void resolveData(PhoneRegisterEventWrap wrap) {
        BaseBean baseBean = wrap.getBaseBean();

        // Dispatch is by the wrapped bean's runtime type. A bean of any other type falls through
        // both branches and nothing happens.
        if (baseBean instanceof RetrieveCodeBean) {

            RetrieveCodeBean codeBean = (RetrieveCodeBean)baseBean;
            ToastUtils.show(mContext.getResources().getString(R.string.pellatro_send_sms_success));
            // The server-supplied TTL is posted so the register view can run its resend countdown
            // for that long.
            EventBus.getDefault().post(new PhoneRegisterView.PhoneRegisterCountTime(codeBean.getData().getTtl()));

        } else if (baseBean instanceof PhoneRegisterBean) {

            PhoneRegisterBean phoneRegisterBean = (PhoneRegisterBean)baseBean;
            PhoneRegisterBean.DetailData data = phoneRegisterBean.getData();
            AccountBean accountBean = new AccountBean();
            accountBean.setUserName(data.getPlat_user_name());
            accountBean.setUserId(data.getUid());
            accountBean.setCreateTime(data.getCtime());
            accountBean.setGameId(data.getGame_id());
            accountBean.setChannelId(SdkConfig.getgChannelId());
            accountBean.setPhoneNumber(TempInfo.tempPhoneNumber);
            accountBean.setPhoneAreaCode(TempInfo.tempAreaCode);
            accountBean.setLoginTime(data.getLogin_time());
            accountBean.setUserToken(data.getToken());
            // The password comes from TempInfo.phoneRegisterPassword, not the login password, and
            // must be set before the registration request.
            accountBean.setUserPassword(TempInfo.phoneRegisterPassword);
            accountBean.setAccountType(AccountBean.AccountType.PHONE.getType());
            // The registration record is written for every successful registration, before and
            // independently of the account upsert below.
            AccountUtils.getInstance().insertRegisterAccount(accountBean);

            // An existing uid goes through updateAccountAfterPhoneRegister rather than the plain
            // update used after login.
            if (AccountUtils.getInstance().isExistsAccount(accountBean.getUserId())) {
                ToastUtils.showWhenDebug("存在该账号，执行更新");
                //update
                AccountUtils.getInstance().updateAccountAfterPhoneRegister(accountBean);
            } else {
                //insert
                ToastUtils.showWhenDebug("不存在该账号,执行插入");
                boolean isInsert = AccountUtils.getInstance().insertAccount(accountBean);
                if (isInsert) {
                    ToastUtils.showWhenDebug("账号保存成功");
                } else {
                    ToastUtils.showWhenDebug("账号保存失败");
                }
            }

            // Order matters to the host: the register callback fires before the login callback,
            // and the bind file is saved in between using mContext.
            RequestHelper.doPellatroReportLostRate("phone_register_success");
            CallbackManager.getInstance().onRegisterAccount();
            StorageUtils.doSaveFileDir(mContext, "bind", "bind.txt");
            CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
        }

    }

    public static class PhoneRegisterEventWrap {

        private BaseBean mBaseBean;

        public PhoneRegisterEventWrap(BaseBean baseBean) {

            this.mBaseBean = baseBean;
        }

        public BaseBean getBaseBean() {
            return mBaseBean;
        }
    }
}
