/*
 * Checks whether an account is registered. obtainData sends the check through RequestHelper, and
 * resolveData handles the CheckAccountEventWrap posted to the default EventBus, on the main
 * thread. The result is logged. An unregistered account gets a toast with the localized message,
 * read through mContext, which must be set beforehand. The singleton registers itself on the bus
 * when it is first created. It also lists and deletes stored member accounts through AccountUtils.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportMemberViewHandler implements IDataHandler<SupportMemberViewHandler.CheckAccountEventWrap> {

    private static final String TAG = MemberRegisterViewHandler.class.getSimpleName();
    private static SupportMemberViewHandler sInstance;
    public Context mContext;


    private SupportMemberViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static SupportMemberViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SupportMemberViewHandler();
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
        // A payload of any type other than CheckAccountBean.DetailData throws ClassCastException
        // here.
        CheckAccountBean.DetailData checkAccountBean = ((CheckAccountBean.DetailData) (eventWrap.getBaseBean().getData()));

        QdJvLog.debug("cbl", "账号号注册与否:"+checkAccountBean.isResult());
        // A true result means registered and shows no message. A false result shows the
        // unregistered toast.
        if (checkAccountBean.isResult()) {
            // 已经注册
            if(TempInfo.isSupportBindMail) {
                // 是否需要展示邮箱绑定入口
            }
        } else {
            // 尚未注册
            ToastUtils.show(mContext.getResources().getString(R.string.pellatro_account_unregistered));
        }
    }


    public List<AccountBean> getMemberAccount() {
        return AccountUtils.getInstance().selectMemberAccount();
    }

    /**
     * Deletes the stored account with this user id; the id goes straight to AccountUtils.
     */
    public void deleteMemberAccount(String userId) {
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
