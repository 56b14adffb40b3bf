/*
 * Sends the bind-mail check request through RequestHelper and, when a CheckIsBindMailWrap event
 * arrives on the default EventBus, opens the guest mail-binding view via ViewManager. It also
 * reads the stored guest account's user name.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.util.Log;

import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SESupportHandler implements IDataHandler<SESupportHandler.CheckIsBindMailWrap> {

    /**
     * Unlike the other handlers, the instance field is public; getInstance still creates it
     * lazily.
     */
    public static SESupportHandler sInstance;
    public Context mContext;

    public static SESupportHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SESupportHandler();
        }
        return sInstance;
    }

    private SESupportHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doSECheckIsBindMail(params);
    }

    @Override
    public void obtainData(Map<String, String> params, Class viewClass) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(CheckIsBindMailWrap eventWrap) {
        Log.d("zzhtag", "跳转到游客绑邮界面！");
        ViewManager.getInstance().showSEGuestBindMailView();
    }


    public String getVisitorUsername() {
        String name = "";
        try {
            // When no guest account is stored, the null dereference throws and is caught, so the
            // method returns an empty string.
            name = AccountUtils.getInstance().selectGuestAccount().getUserName();
        } catch (Exception
                e) {
            e.printStackTrace();
        }
        return name;
    }

    public static class CheckIsBindMailWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public CheckIsBindMailWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
