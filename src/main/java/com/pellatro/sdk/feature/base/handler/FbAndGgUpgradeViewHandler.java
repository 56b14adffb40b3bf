/*
 * Upgrades a Facebook or Google login to a member account. obtainData keeps the chosen password in
 * TempInfo and sends the upgrade request, and the reply arrives on the EventBus as an
 * FbAndGgUpgradeEventWrap. resolveData saves the member account with that kept password, reports
 * the registration, writes the bind.txt marker with the public context field and logs the player
 * in.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.SocialLoginInBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Facebook/Google 账号升级为会员账号的数据处理
 */
public class FbAndGgUpgradeViewHandler implements IDataHandler<FbAndGgUpgradeViewHandler.FbAndGgUpgradeEventWrap> {

    private static FbAndGgUpgradeViewHandler sInstance;
    /**
     * Set from outside. resolveData passes it to StorageUtils to write the bind.txt marker.
     */
    public Context context;

    public static FbAndGgUpgradeViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new FbAndGgUpgradeViewHandler();
        }
        return sInstance;
    }

    /**
     * The handler subscribes on the first getInstance call, so only replies posted after that
     * reach resolveData.
     */
    private FbAndGgUpgradeViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void obtainData(Map<String, String> params) {
        //升级后保存的密码
        TempInfo.beMemberPassword = params.get("password");
        // The password is kept in TempInfo because resolveData reads it from there, not from the
        // reply data. TempInfo holds a single value, so the latest obtainData call wins.
        RequestHelper.doPellatroSocialAccountUpgrade(params);
    }

    @Override
    public void obtainData(Map<String, String> params, Class clazz) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(FbAndGgUpgradeEventWrap eventWrap) {
        // The reply data must be a SocialLoginInBean.DetailData, or this cast throws.
        SocialLoginInBean.DetailData preData = (SocialLoginInBean.DetailData) eventWrap.getBaseBean().getData();
        /**
         * 升级为正式账号后，DB保留一个账号信息。
         */
        AccountBean accountBean = new AccountBean();
        accountBean.setUserName(preData.getPlat_user_name());
        accountBean.setUserId(preData.getUid());
        accountBean.setCreateTime(preData.getCtime());
        accountBean.setGameId(preData.getGame_id());
        accountBean.setChannelId(SdkConfig.getgChannelId());
        accountBean.setLoginTime(preData.getLogin_time());
        accountBean.setUserToken(preData.getToken());
        accountBean.setUserPassword(TempInfo.beMemberPassword);
        accountBean.setAccountType(AccountBean.AccountType.MEMBER.getType());

        // Update-or-insert keyed by user id. A failed insert is only toasted in debug and the
        // login still goes on.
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

        // The game gets the registration callback first, then the login callback. In between,
        // bind.txt is written, and MainViewHandler.needDisableExperience checks for that file to
        // turn the trial option off.
        CallbackManager.getInstance().onRegisterAccount();
        // 落地标识：账号绑定成功
        StorageUtils.doSaveFileDir(context, "bind", "bind.txt");
        CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
    }

    public static class FbAndGgUpgradeEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public FbAndGgUpgradeEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
