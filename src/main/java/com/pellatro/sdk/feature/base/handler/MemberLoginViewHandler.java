/*
 * Starts member login requests, and when the login response arrives on the main thread through
 * EventBus, saves the account locally, reports the login and notifies the login-success callback.
 * The saved record merges server fields with the channel id from SdkConfig and the password held
 * in TempInfo.memberLoginPassword, so the login screen must store the password there before the
 * response comes back. After saving, a stored registration time that is 24 to 48 hours old
 * triggers a next-day login event.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.util.Log;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.MemberLoginInBean;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberLoginViewHandler implements IDataHandler<MemberLoginViewHandler.MemberLoginInEventWrap> {

    private static final String TAG = MemberLoginViewHandler.class.getSimpleName();
    private static MemberLoginViewHandler sInstance;
    public Context mContext;

    public static MemberLoginViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MemberLoginViewHandler();
        }
        return sInstance;
    }


    private MemberLoginViewHandler() {
        //防止重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * isRecord is passed straight through; the one-argument overload always passes false.
     */
    public void obtainData(Map<String, String> params, boolean isRecord) {
        RequestHelper.doPellatroMemberLoginIn(params, isRecord);
    }

    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroMemberLoginIn(params, false);
    }

    /**
     * Empty: login has no request chosen by class.
     */
    @Override
    public void obtainData(Map<String, String> params, Class cla) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(MemberLoginInEventWrap eventWrap) {
        //保存数据库
        MemberLoginInBean.DetailData detailData = (MemberLoginInBean.DetailData) eventWrap.getBaseBean().getData();
        AccountBean accountBean = new AccountBean();
        accountBean.setUserName(detailData.getPlat_user_name());
        accountBean.setUserId(detailData.getUid());
        accountBean.setCreateTime(detailData.getCtime());
        accountBean.setGameId(detailData.getGame_id());
        accountBean.setChannelId(SdkConfig.getgChannelId());
        accountBean.setLoginTime(detailData.getLogin_time());
        accountBean.setUserToken(detailData.getToken());
        accountBean.setAccountType(AccountBean.AccountType.MEMBER.getType());
        // The password comes from a static field rather than the response, so it is whatever the
        // login screen last stored there.
        accountBean.setUserPassword(TempInfo.memberLoginPassword);
        // Upsert keyed on user id. A failed insert is only logged and shown in debug, and the
        // login flow still continues.
        if (AccountUtils.getInstance().isExistsAccount(accountBean.getUserId())) {
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(accountBean);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            if (AccountUtils.getInstance().insertAccount(accountBean)) {
                Log.e("cbl", "save success");
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                Log.e("cbl", "save fail");
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }
        // 进行次日登录上报
        String registerTime = AccountUtils.getInstance().selectRegisterAccount(accountBean.getUserId());
        // A null registration time skips the next-day check. A non-null value is compared with
        // System.currentTimeMillis, so it is read as epoch milliseconds, and a string that is not
        // a number makes Long.valueOf throw NumberFormatException.
        if (registerTime != null) {
            Long createTime = Long.valueOf(registerTime);
            Long currentTime = System.currentTimeMillis();
            if (currentTime > createTime) {
                Long seconds = (currentTime - createTime) / 1000;
                // Integer division truncates. A 30-hour-old registration gives 108,000,000 ms,
                // then 108,000 s, then hour 30, so it is reported. 23h59m gives 23 and is skipped,
                // while 48h59m still gives 48 and is reported.
                long hour = seconds / 60 / 60;
                if (hour >= 24 && hour <= 48) {
                    // 在24~48小时之内 && currentTime>createTime
                    ToastUtils.showWhenDebug("进行次日登录事件上报");
                    QdSdkManager.getInstance().doEventReport("nextday_login");
                }
            }
        }

        // Runs on every successful login, whether or not the local save succeeded.
        RequestHelper.doPellatroReportLostRate("account_login_success");
        // Receives the same bean that was written to the local store.
        CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
    }

    public List<AccountBean> getMemberAccount(){
        return AccountUtils.getInstance().selectMemberAccount();
    }

    public void deleteMemberAccount(String userId){
        AccountUtils.getInstance().deleteAccount(userId);
    }

    /**
     * Carries a login response into resolveData.
     */
    public static class MemberLoginInEventWrap {
        private BaseBean baseBean;
        public MemberLoginInEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
        public BaseBean getBaseBean() {
            return baseBean;
        }
    }
}
