/*
 * Sends mail or SMS password-recovery requests, chosen by bean class, and reacts to their results
 * from the default EventBus through two subscriber paths. A PhoneFindPassEventWrap result shows a
 * plain toast, and for SMS it also posts a PhoneFindPassCountTime without setting its channel
 * flag. A FindPasswordEventWrap result shows a debug toast and the custom toast view, then posts
 * the countdown wrap with findBySMS set for either channel. Both paths read strings through
 * mContext, which callers must assign first.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.feature.base.view.PhoneFindPassView;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneFindPassViewHandler implements IDataHandler<PhoneFindPassViewHandler.PhoneFindPassEventWrap> {

    private static final String TAG = PhoneFindPassViewHandler.class.getSimpleName();
    private static PhoneFindPassViewHandler sInstance;
    /**
     * Assigned by callers; both result handlers read toast strings through it.
     */
    public Context mContext;

    public static PhoneFindPassViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneFindPassViewHandler();
        }
        return sInstance;
    }

    /**
     * The isRegistered check avoids EventBus throwing when the same object is registered twice.
     */
    private PhoneFindPassViewHandler() {
        //防止重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Empty: recovery always goes through the class-based overload.
     */
    @Override
    public void obtainData(Map<String, String> params) {

    }

    @Override
    public void obtainData(Map<String, String> params, Class cla) {
        // Exact class identity picks the request, and any other class sends nothing.
        if (cla == FindPassByMailBean.class) {
            RequestHelper.doPellatroFindPassByMail(params);
        } else if (cla == FindPassBySMSBean.class) {
            RequestHelper.doPellatroFindPassBySMS(params);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(PhoneFindPassEventWrap eventWrap) {
        BaseBean baseBean = eventWrap.getBaseBean();
        if (baseBean instanceof FindPassBySMSBean) {
            ToastUtils.show(mContext.getResources().getString(R.string.pellatro_pass_found_by_sms_success));
            PhoneFindPassView.PhoneFindPassCountTime wrap = new PhoneFindPassView.PhoneFindPassCountTime();
            EventBus.getDefault().post(wrap);
        } else if (baseBean instanceof FindPassByMailBean) {
            ToastUtils.show(mContext.getResources().getString(R.string.pellatro_pass_found_by_mail_success));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void findPassword(FindPasswordEventWrap eventWrap) {
        BaseBean baseBean = eventWrap.getBaseBean();
        if (baseBean instanceof FindPassBySMSBean) {
            ToastUtils.showWhenDebug(mContext.getResources().getString(R.string.pellatro_pass_found_by_sms_success));
            ViewManager.getInstance().showCustomToastView(mContext.getResources().getString(R.string.pellatro_pass_found_by_sms_success));
            PhoneFindPassView.PhoneFindPassCountTime wrap = new PhoneFindPassView.PhoneFindPassCountTime();
            wrap.setFindBySMS(true);
            EventBus.getDefault().post(wrap);
        } else if (baseBean instanceof FindPassByMailBean) {
            ToastUtils.showWhenDebug(mContext.getResources().getString(R.string.pellatro_pass_found_by_mail_success));
            ViewManager.getInstance().showCustomToastView(mContext.getResources().getString(R.string.pellatro_pass_found_by_mail_success));
            PhoneFindPassView.PhoneFindPassCountTime wrap = new PhoneFindPassView.PhoneFindPassCountTime();
            wrap.setFindBySMS(false);
            EventBus.getDefault().post(wrap);
        }
    }

    /**
     * Carries a recovery response into resolveData.
     */
    public static class PhoneFindPassEventWrap {
        private BaseBean baseBean;
        public PhoneFindPassEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
        public BaseBean getBaseBean() {
            return baseBean;
        }
    }
    /**
     * Unrelated to MemberFindPassViewHandler.FindPasswordEventWrap, so EventBus delivers each of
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
