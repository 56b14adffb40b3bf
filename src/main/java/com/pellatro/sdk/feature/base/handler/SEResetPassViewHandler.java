/*
 * Handles password recovery in two steps: obtainData(params) requests a mail verification code,
 * and obtainData(params, viewClass) sends the reset. Results arrive as events on the default
 * EventBus, handled on the main thread. A code-sent event shows a hint and posts a
 * SEResetPassView.CountTimeWrap event; a reset event shows the response message, closes the dialog
 * and opens the login view.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.util.Log;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.feature.base.view.SEResetPassView;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SEResetPassViewHandler implements IDataHandler<SEResetPassViewHandler.ResetPassEventWrap> {

    private static SEResetPassViewHandler sInstance;

    public Context mContext;

    /**
     * Lazily creates the one instance; registration with EventBus happens in the constructor, so
     * events are received only after the first call.
     */
    public static SEResetPassViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SEResetPassViewHandler();
        }
        return sInstance;
    }

    private SEResetPassViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doSEMailVerifyCode(params);
    }


    @Override
    public void obtainData(Map<String, String> params, Class viewClass) {
        // The reset request is sent only when the caller is SEResetPassView; any other class sends
        // nothing.
        if (viewClass == SEResetPassView.class) {
            RequestHelper.doSEResetPassword(params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(ResetPassEventWrap eventWrap) {
        Log.d("zzhtag", "修改密码成功");
        ToastUtils.show(eventWrap.getBaseBean().getMessage());
        ViewManager.getInstance().dismissDialog();
        ViewManager.getInstance().showLoginView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(SendVerifyCodeEventWrap eventWrap) {
        // mContext must be set before this event arrives, since it resolves the hint string.
        ToastUtils.show(mContext.getString(R.string.se_find_pwd_tips));
        // Posted after the toast; subscribers to CountTimeWrap react to a successful code request.
        EventBus.getDefault().post(new SEResetPassView.CountTimeWrap());
    }


    public static class ResetPassEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public ResetPassEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    public static class SendVerifyCodeEventWrap { //发送验证码(找回密码)
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public SendVerifyCodeEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
