/*
 * Runs a two-step password reset flow over the default EventBus. obtainData(params, c) sends an
 * account check. resolveCheckResult then posts SupportResetPassView.ReqResetPass when the account
 * exists, or shows an unregistered message when it does not. obtainData(params) sends the reset
 * request, and resolveData handles its response by clearing the reset view's input, dismissing the
 * dialog and showing the login view. The singleton registers itself on the bus when first created,
 * and mContext must be set before either response arrives. It also exposes the country code list
 * and the stored phone accounts.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.util.Log;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.entity.net.ResetPassBean;
import com.pellatro.sdk.feature.base.view.SupportResetPassView;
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

public class SupportResetPassViewHandler implements IDataHandler<SupportResetPassViewHandler.ResetPassEventWrap> {

    private static final String TAG = MemberRegisterViewHandler.class.getSimpleName();
    private static SupportResetPassViewHandler sInstance;
    /**
     * Used for the reset view lookup and the message strings, so both subscribers throw if it is
     * null.
     */
    public Context mContext;


    private SupportResetPassViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static SupportResetPassViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SupportResetPassViewHandler();
        }

        return sInstance;
    }


    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroResetPass(params);
    }

    @Override
    public void obtainData(Map<String, String> params, Class c) {
        // The class argument is ignored. This overload is the account-check step that comes before
        // the reset.
        RequestHelper.doPellatroCheckAccount(params);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(ResetPassEventWrap eventWrap) {
        // Expects a ResetPassBean.DetailData payload; any other type throws ClassCastException.
        ResetPassBean.DetailData resetPassBean = ((ResetPassBean.DetailData) (eventWrap.getBaseBean().getData()));
        ToastUtils.showWhenDebug("密码重置成功返回");

        // The view is looked up for mContext and its input is cleared before the dialog is
        // dismissed and the login view shown.
        SupportResetPassView.getInstance(mContext).clearInputData();

        ViewManager.getInstance().dismissDialog();
        ViewManager.getInstance().showLoginView();
    }

    /**
     * Called on the main thread, and only for this class's own CheckAccountEventWrap. The
     * same-named wrappers in other handlers are separate types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveCheckResult(CheckAccountEventWrap checkAccountEventWrap){
        CheckAccountBean.DetailData checkAccountBean = ((CheckAccountBean.DetailData) (checkAccountEventWrap.getBaseBean().getData()));
        if (checkAccountBean.isResult()) {
            // 已经注册
            Log.d("zzhtag", "这里是修改密码的");
            // The account exists, so the reset step is left to whatever subscribes to
            // ReqResetPass.
            EventBus.getDefault().post(new SupportResetPassView.ReqResetPass());
        } else {
            // 尚未注册
            ToastUtils.showWhenDebug(mContext.getResources().getString(R.string.pellatro_account_unregistered));
            // For an unregistered account, the message appears both as a debug toast and in the
            // custom toast view.
            ViewManager.getInstance().showCustomToastView(mContext.getResources().getString(R.string.pellatro_account_unregistered));
        }
    }


    /**
     * Returns the static list itself, so a change made by any caller is seen by all users.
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

    public static class ResetPassEventWrap {
        public BaseBean getBaseBean() {
            return baseBean;
        }

        public ResetPassEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }

        private BaseBean baseBean;
    }
    /**
     * Distinct from ResetPassEventWrap, so a check response never reaches resolveData, and a reset
     * response never reaches resolveCheckResult.
     */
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
