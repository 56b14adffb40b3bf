/*
 * Sends account-check and password-recovery requests through RequestHelper, and reacts to their
 * results when they arrive as events on the default EventBus. obtainData(params) starts an account
 * check, and the answer reaches resolveData as a CheckAccountEventWrap, which moves the view
 * forward or reports an unregistered account. obtainData(params, cla) picks mail or SMS recovery
 * by bean class, and the result reaches findPassword as a FindPasswordEventWrap, which shows a
 * message and posts a countdown wrap flagged with the channel. String resources are read through
 * mContext, so a caller must assign it before those results arrive.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.feature.base.view.MemberFindPassView;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberFindPassViewHandler implements IDataHandler<MemberFindPassViewHandler.CheckAccountEventWrap> {

    private static final String TAG = MemberRegisterViewHandler.class.getSimpleName();
    /**
     * Single shared instance, built on the first getInstance call and kept for the life of the
     * process.
     */
    private static MemberFindPassViewHandler sInstance;
    /**
     * Assigned by callers rather than here; the result handlers read toast strings through it.
     */
    public Context mContext;

    public static MemberFindPassViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MemberFindPassViewHandler();
        }
        return sInstance;
    }

    private MemberFindPassViewHandler() {
        //防止重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroCheckAccount(params);
    }

    @Override
    public void obtainData(Map<String, String> params, Class cla) {
        // Compared by exact class identity, so any other class, including null, sends no request.
        if (cla == FindPassByMailBean.class) {
            RequestHelper.doPellatroFindPassByMail(params);
        } else if (cla == FindPassBySMSBean.class) {
            RequestHelper.doPellatroFindPassBySMS(params);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(CheckAccountEventWrap eventWrap) {
        // The wrap must carry a check-account response, or this cast throws ClassCastException.
        CheckAccountBean.DetailData detailData = (CheckAccountBean.DetailData) eventWrap.getBaseBean().getData();
        QdJvLog.debug("cbl","账号号注册与否:" + detailData.isResult());
        // A true result counts as a registered account and lets recovery continue; false only
        // shows the unregistered-account toast.
        if(detailData.isResult()){
            EventBus.getDefault().post(new MemberFindPassView.MemberFindPassViewWrap());
        }else{
            //账号未注册
            ToastUtils.show(mContext.getResources().getString(R.string.pellatro_account_unregistered));
        }
    }

    /**
     * Delegates to AccountUtils, so the list reflects the local account store.
     */
    public List<AccountBean> getMemberAccount(){
        return AccountUtils.getInstance().selectMemberAccount();
    }

    public void deleteMemberAccount(String userId){
        AccountUtils.getInstance().deleteAccount(userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findPassword(FindPasswordEventWrap eventWrap){
        BaseBean baseBean = eventWrap.getBaseBean();
        if(baseBean instanceof FindPassBySMSBean){
            ToastUtils.showWhenDebug(mContext.getResources().getString(R.string.pellatro_pass_found_by_sms_success));
            ViewManager.getInstance().showCustomToastView(mContext.getResources().getString(R.string.pellatro_pass_found_by_sms_success));
            MemberFindPassView.MemberFindPassCountTime wrap = new MemberFindPassView.MemberFindPassCountTime();
            wrap.setFindBySMS(true);
            EventBus.getDefault().post(wrap);
        }else if (baseBean instanceof FindPassByMailBean){
            ToastUtils.showWhenDebug(mContext.getResources().getString(R.string.pellatro_pass_found_by_mail_success));
            ViewManager.getInstance().showCustomToastView(mContext.getResources().getString(R.string.pellatro_pass_found_by_mail_success));
            MemberFindPassView.MemberFindPassCountTime wrap = new MemberFindPassView.MemberFindPassCountTime();
            wrap.setFindBySMS(false);
            EventBus.getDefault().post(wrap);
        }
    }

    /**
     * Carries a check-account response into resolveData.
     */
    public static class CheckAccountEventWrap {
        private BaseBean baseBean;
        public BaseBean getBaseBean() {
            return baseBean;
        }
        public CheckAccountEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    /**
     * Unrelated to PhoneFindPassViewHandler.FindPasswordEventWrap, so EventBus delivers each of
     * these only to its own handler.
     */
    public static class FindPasswordEventWrap{

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public FindPasswordEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
