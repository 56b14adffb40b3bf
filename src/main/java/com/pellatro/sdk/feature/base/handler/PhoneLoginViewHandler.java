/*
 * Logs a user in by phone number and, when the login result event arrives, stores the account
 * locally and tells the host app. A caller starts the request through one of the obtainData
 * overloads. resolveData is subscribed on EventBus and runs on the main thread. It merges the
 * server's DetailData with the phone number, area code and password held in TempInfo, then inserts
 * or updates the stored account. It reports a next-day login when the account's registration time
 * falls in the 24–48 hour window, then reports success and fires the login callback.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.util.Log;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.PhoneLoginInBean;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机登陆相关的view的数据处理
 */
public class PhoneLoginViewHandler implements IDataHandler<PhoneLoginViewHandler.PhoneLoginInEventWrap> {

    public Context mContext;
    private static final String TAG = PhoneLoginViewHandler.class.getSimpleName();
    /**
     * Holds the one instance. Construction registers it on EventBus, so a second instance would
     * also subscribe and every login event would be handled twice.
     */
    private static PhoneLoginViewHandler sInstance;

    public static PhoneLoginViewHandler getInstance() {

        if (sInstance == null) {
            sInstance = new PhoneLoginViewHandler();
        }

        return sInstance;
    }

    private PhoneLoginViewHandler() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * This overload is not part of IDataHandler. It passes isRecord through to the request, while
     * the single-argument overload always passes false.
     */
    public void obtainData(Map<String, String> params, boolean isRecord) {

        RequestHelper.doPellatroPhoneLoginIn(params, isRecord);
    }

    @Override
    public void obtainData(Map<String, String> params) {

        RequestHelper.doPellatroPhoneLoginIn(params, false);
    }

    /**
     * Only PhoneRegisterBean.class starts a request, and that request is a registration. Any other
     * class, including null, does nothing.
     */
    @Override
    public void obtainData(Map<String, String> params, Class clazz) {
        if (clazz == PhoneRegisterBean.class) {
            RequestHelper.doPellatroPhoneRegister(params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) @Override public void resolveData(PhoneLoginInEventWrap wrap) {

        // The cast assumes the wrapped bean carries PhoneLoginInBean.DetailData; any other data
        // type throws ClassCastException here.
        PhoneLoginInBean.DetailData data = (PhoneLoginInBean.DetailData)(wrap.getBaseBean()).getData();
        AccountBean accountBean = new AccountBean();
        accountBean.setUserName(data.getPlat_user_name());
        accountBean.setUserId(data.getUid());
        accountBean.setCreateTime(data.getCtime());
        accountBean.setGameId(data.getGame_id());
        accountBean.setChannelId(SdkConfig.getgChannelId());
        // Phone number, area code and password are read from TempInfo as they stand when the event
        // is handled, so they must be set before the request is sent.
        accountBean.setPhoneNumber(TempInfo.tempPhoneNumber);
        accountBean.setPhoneAreaCode(TempInfo.tempAreaCode);
        accountBean.setLoginTime(data.getLogin_time());
        accountBean.setUserToken(data.getToken());
        accountBean.setUserPassword(TempInfo.phoneLoginPassword);
        accountBean.setAccountType(AccountBean.AccountType.PHONE.getType());

        // Upsert keyed by uid: an existing uid is overwritten with the fresh token and login time,
        // and a new uid is inserted.
        if (AccountUtils.getInstance().isExistsAccount(accountBean.getUserId())) {
            ToastUtils.showWhenDebug("存在该账号，执行更新, uid="+accountBean.getUserId());
            //update
            AccountUtils.getInstance().updateAccount(accountBean);
        } else {
            //insert
            ToastUtils.showWhenDebug("不存在该账号,执行插入,uid="+accountBean.getUserId());
            boolean isInsert = AccountUtils.getInstance().insertAccount(accountBean);
            if (isInsert) {
                Log.e("sdklog", "save success");
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                Log.e("sdklog", "save fail");
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }

        //次日留存
        String saveRegTime = AccountUtils.getInstance().selectRegisterAccount(accountBean.getUserId());
        // A null value means no registration record exists for this uid, so no retention event is
        // sent. Otherwise the string must parse as decimal milliseconds, or Long.valueOf throws.
        if (saveRegTime != null) {
            Long regMills = Long.valueOf(saveRegTime);
            Long nowMills = System.currentTimeMillis();

            // Skips the check when the stored time equals or is later than the current time, which
            // would give a zero or negative difference.
            if (nowMills > regMills) {

                // Long division truncates to whole hours before widening to float. For example,
                // 30.5 h is 109,800,000 ms, which becomes 30 and is reported; 48 h 59 min becomes
                // 48 and is still reported; 49 h is not.
                float hourDiff = (nowMills-regMills)/1000L/60L/60L;

                if (hourDiff >= 24.0F && hourDiff <= 48.0F) {

                    ToastUtils.showWhenDebug("进行次日登录事件上报");
                    QdSdkManager.getInstance().doEventReport("nextday_login");
                }
            }
        }

        // Runs whether the local save succeeded or failed. The login callback always comes last,
        // after the account is stored.
        RequestHelper.doPellatroReportLostRate("phone_login_success");
        CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
    }

    public static class PhoneLoginInEventWrap {

        private BaseBean mBaseBean;

        public PhoneLoginInEventWrap(BaseBean baseBean) {
            this.mBaseBean = baseBean;
        }

        public BaseBean getBaseBean() {
            return mBaseBean;
        }

    }
}
