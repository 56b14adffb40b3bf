/*
 * Handles the member registration response delivered on the main thread through EventBus, turning
 * it into a saved account and a logged-in session. The account record combines server fields with
 * the mail and password held in TempInfo. It is written as a registration record and then upserted
 * into the account store. The handler then reports the registration, fires the register callback,
 * writes a bind marker file through StorageUtils using mContext, and ends with the same
 * login-success callback a login uses.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.MemberRegisterBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberRegisterViewHandler implements IDataHandler<MemberRegisterViewHandler.MemberRegisterEventWrap> {

    private static final String TAG = MemberRegisterViewHandler.class.getSimpleName();
    private static MemberRegisterViewHandler sInstance;
    /**
     * Must be assigned before a register response arrives, because StorageUtils.doSaveFileDir
     * receives it.
     */
    public Context mContext;

    public static MemberRegisterViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MemberRegisterViewHandler();
        }
        return sInstance;
    }

    private MemberRegisterViewHandler() {
        //防止重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroMemberRegister(params);
    }

    /**
     * Empty: registration has no request chosen by class.
     */
    @Override
    public void obtainData(Map<String, String> params, Class cla) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(MemberRegisterEventWrap eventWrap) {
        //保存数据库
        MemberRegisterBean.DetailData detailData = (MemberRegisterBean.DetailData) eventWrap.getBaseBean().getData();
        // The wrap must carry a MemberRegisterBean response, or the cast above throws
        // ClassCastException.
        AccountBean accountBean = new AccountBean();
        accountBean.setUserName(detailData.getPlat_user_name());
        accountBean.setUserId(detailData.getUid());
        accountBean.setCreateTime(detailData.getCtime());
        accountBean.setGameId(detailData.getGame_id());
        accountBean.setChannelId(SdkConfig.getgChannelId());
        accountBean.setLoginTime(detailData.getLogin_time());
        accountBean.setUserToken(detailData.getToken());
        // Mail and password come from static fields that the register screen fills, not from the
        // response.
        accountBean.setMailAddress(TempInfo.memberRegisterMail);
        accountBean.setUserPassword(TempInfo.memberRegisterPassword);
        accountBean.setAccountType(AccountBean.AccountType.MEMBER.getType());
        //如果注册账号，则保存一条注册账号纪录
        AccountUtils.getInstance().insertRegisterAccount(accountBean);
        // Upsert keyed on user id, running after the registration record is stored. A failed
        // insert only shows a debug message, and the flow continues.
        if (AccountUtils.getInstance().isExistsAccount(accountBean.getUserId())) {
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(accountBean);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            if (AccountUtils.getInstance().insertAccount(accountBean)) {
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }
        // The metric, the register callback, the bind file and the login callback run in this
        // order on every response, whatever the save outcome.
        RequestHelper.doPellatroReportLostRate("account_register_success");
        //发送注册回调
        CallbackManager.getInstance().onRegisterAccount();
        //保存账号绑定标识
        StorageUtils.doSaveFileDir(mContext, "bind", "bind.txt");
        // A successful registration counts as a login, so the caller receives the same bean that
        // was just saved.
        CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
    }

    /**
     * Carries a register response into resolveData.
     */
    public static class MemberRegisterEventWrap{
        private BaseBean baseBean;
        public MemberRegisterEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
        public BaseBean getBaseBean() {
            return baseBean;
        }
    }

}
