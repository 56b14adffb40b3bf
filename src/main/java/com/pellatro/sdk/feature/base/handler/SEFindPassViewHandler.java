/*
 * Sends a mail-based password recovery request and reacts to its response. resolveData runs on the
 * main thread through EventBus. It shows a check-your-mail toast and posts a CountTimeWrap so the
 * find-password view starts its countdown. The handler is a lazily created singleton registered
 * with EventBus in its constructor.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.feature.base.view.SEFindPassView;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SEFindPassViewHandler implements IDataHandler<SEFindPassViewHandler.FindPassEventWrap> {

    /**
     * Must be set before a response is delivered, because resolveData reads a string resource
     * through it.
     */
    public Context mContext;
    private static SEFindPassViewHandler sInstance;

    public static SEFindPassViewHandler getInstance(){

        if(sInstance==null){
            sInstance = new SEFindPassViewHandler();
        }

        return sInstance;
    }

    private SEFindPassViewHandler(){

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void obtainData(Map<String, String> params) {

        RequestHelper.doSEMailFindPassword(params);
    }

    /**
     * Does nothing; recovery is sent only through the single-argument overload.
     */
    @Override
    public void obtainData(Map<String, String> params, Class clazz) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(FindPassEventWrap wrap) {

        // The wrapped bean is not read, so any delivered FindPassEventWrap shows the toast and
        // restarts the countdown.
        ToastUtils.show(mContext.getString(R.string.se_plz_check_mail));
        EventBus.getDefault().post(new SEFindPassView.CountTimeWrap());

    }

    public static class FindPassEventWrap{

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public FindPassEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
