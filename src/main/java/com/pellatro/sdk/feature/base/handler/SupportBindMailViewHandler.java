/*
 * Runs a two-step mail binding flow over the default EventBus. obtainData(params, c) sends an
 * account check. resolveCheckResult then posts SupportBindMailView.ReqBindMail when the account
 * exists, or shows an unregistered message when it does not. obtainData(params) sends the bind
 * request, and resolveData answers its response by clearing the bind view's input, dismissing the
 * dialog and showing the login view. The singleton registers itself on the bus when first created,
 * and mContext must be set before either response arrives. It also exposes the shared country code
 * list and the stored phone accounts.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.util.Log;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.BindMailBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.feature.base.view.SupportBindMailView;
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

public class SupportBindMailViewHandler implements IDataHandler<SupportBindMailViewHandler.BindMailEventWrap> {

    private static final String TAG = MemberRegisterViewHandler.class.getSimpleName();
    private static SupportBindMailViewHandler sInstance;
    /**
     * Used for the bind view lookup and the message strings, so both subscribers throw if it is
     * null.
     */
    public Context mContext;


    private SupportBindMailViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static SupportBindMailViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SupportBindMailViewHandler();
        }

        return sInstance;
    }


    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroBindMail(params);
    }

    @Override
    public void obtainData(Map<String, String> params, Class c) {
        // The class argument is ignored. This overload is the account-check step, not the bind
        // step.
        RequestHelper.doPellatroCheckAccount(params);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(BindMailEventWrap eventWrap) {
        // Expects a BindMailBean.DetailData payload; any other type throws ClassCastException.
        BindMailBean.DetailData bindMailBean = ((BindMailBean.DetailData) (eventWrap.getBaseBean().getData()));
        ToastUtils.showWhenDebug("绑定邮箱成功返回");

        SupportBindMailView.getInstance(mContext).clearInputData();

        ViewManager.getInstance().dismissDialog();
        ViewManager.getInstance().showLoginView();
    }

    /**
     * Called on the main thread, and only for this class's own CheckAccountEventWrap. Wrappers
     * with the same name in other handlers are separate types and do not reach here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveCheckResult(CheckAccountEventWrap checkAccountEventWrap){
        CheckAccountBean.DetailData checkAccountBean = ((CheckAccountBean.DetailData) (checkAccountEventWrap.getBaseBean().getData()));
        if (checkAccountBean.isResult()) {
            // 已经注册
            Log.d("zzhtag", "这里是绑定邮箱");
            // The account exists, so the bind step is left to whatever subscribes to ReqBindMail.
            EventBus.getDefault().post(new SupportBindMailView.ReqBindMail());
        } else {
            // 尚未注册
            ToastUtils.showWhenDebug(mContext.getResources().getString(R.string.pellatro_account_unregistered));
            // For an unregistered account, the same message is shown both as a debug toast and in
            // the custom toast view.
            ViewManager.getInstance().showCustomToastView(mContext.getResources().getString(R.string.pellatro_account_unregistered));
        }
    }


    /**
     * Returns the static list itself, not a copy, so a change made by one caller is seen by every
     * other user.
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

    public static class BindMailEventWrap {
        public BaseBean getBaseBean() {
            return baseBean;
        }

        public BindMailEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }

        private BaseBean baseBean;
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
