/*
 * Turns an account into a member account and stores it locally. obtainData sends the request
 * through RequestHelper, and resolveData handles the SupportBeMemberEventWrap that EventBus
 * delivers on the main thread. The single instance subscribes itself to the default EventBus when
 * it is first created, so getInstance must have been called before a response is posted.
 * resolveData builds an AccountBean from the response, the channel id in SdkConfig and the
 * password held in TempInfo, and then updates or inserts it through AccountUtils. It then reports
 * the upgrade, writes a marker file using mContext and fires the register and login callbacks.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.BeMemberBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportBeMemberViewHandler implements IDataHandler<SupportBeMemberViewHandler.SupportBeMemberEventWrap> {

    private static final String TAG = MemberRegisterViewHandler.class.getSimpleName();
    private static SupportBeMemberViewHandler sInstance;
    /**
     * Callers assign this. resolveData passes it to StorageUtils, so it must be set before a
     * response arrives.
     */
    public Context mContext;


    private SupportBeMemberViewHandler() {
        // The guard keeps registration to a single time, because EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static SupportBeMemberViewHandler getInstance() {
        // Lazily creates the shared instance. Creating it is also what subscribes it to the bus.
        if (sInstance == null) {
            sInstance = new SupportBeMemberViewHandler();
        }

        return sInstance;
    }


    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroBeMember(params);
    }


    /**
     * Empty, so this overload sends no request.
     */
    @Override
    public void obtainData(Map<String, String> params, Class c) {
    }


    /**
     * EventBus calls this on the main thread, and only for events of this nested wrap type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(SupportBeMemberEventWrap eventWrap) {
        // Assumes the payload is BeMemberBean.DetailData. Any other type throws
        // ClassCastException, and a null BaseBean throws NullPointerException.
        BeMemberBean.DetailData beMemberBean = ((BeMemberBean.DetailData) (eventWrap.getBaseBean().getData()));
        /**
         * 成为正式账号后，DB保留一个账号信息。
         */
        AccountBean accountBean = new AccountBean();
        accountBean.setUserName(beMemberBean.getPlat_user_name());
        accountBean.setUserId(beMemberBean.getUid());
        accountBean.setCreateTime(beMemberBean.getCtime());
        accountBean.setGameId(beMemberBean.getGame_id());
        accountBean.setChannelId(SdkConfig.getgChannelId());
        accountBean.setLoginTime(beMemberBean.getLogin_time());
        accountBean.setUserToken(beMemberBean.getToken());
        // The response carries no password, so the value in TempInfo.beMemberPassword is saved
        // instead. It must be filled before this runs.
        accountBean.setUserPassword(TempInfo.beMemberPassword);
        accountBean.setAccountType(AccountBean.AccountType.MEMBER.getType());

        /**
         * 做数据是否保存成功判断
         */
        if (AccountUtils.getInstance().isExistsAccount(accountBean.getUserId())) {
            // Upsert keyed by user id: an account already stored under this id is updated, and any
            // other is inserted. The update result is not read, and the insert result only picks
            // which debug toast is shown.
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(accountBean);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            boolean isSuccess = AccountUtils.getInstance().insertAccount(accountBean);
            if (isSuccess) {
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }

        // Reported whether or not the local insert succeeded.
        RequestHelper.doPellatroReportLostRate("visitor_upgrade_success");

        CallbackManager.getInstance().onRegisterAccount();
        // 落地标识：游戏游客标识成功
        StorageUtils.doSaveFileDir(mContext, "bind", "bind.txt");
        // Receives the same bean that was just stored, including the token and the password.
        CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
    }

    /**
     * Returns an empty string rather than null when no account is stored, so callers can compare
     * the result directly.
     */
    public String getLatestAccountUid() {
        AccountBean accountBean = AccountUtils.getInstance().selectLatestAccount();
        if (null != accountBean) {
            return accountBean.getUserId();
        } else {
            return "";
        }
    }

    /**
     * EventBus routes by class, so only an instance of this wrapper reaches resolveData above.
     */
    public static class SupportBeMemberEventWrap {
        public BaseBean getBaseBean() {
            return baseBean;
        }

        public SupportBeMemberEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }

        private BaseBean baseBean;
    }


}
