/*
 * Handles the trial (guest) login. obtainData sends the trial request, and the reply comes back on
 * the EventBus as an ExperienceEventWrap. resolveData then stores the guest account locally,
 * closes the dialog that showWaitingDialog opened, reports the success and passes the account to
 * the game's login callback. The dialog reference is the only state kept between these calls.
 * getRemainingExperienceTime reads the stored visitor account to count the trial days that are
 * left.
 */
package com.pellatro.sdk.feature.base.handler;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.VisitorLoginBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ResUtil;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 试玩(游客登录)页面的数据处理
 */
public class ExperienceViewHandler implements IDataHandler<ExperienceViewHandler.ExperienceEventWrap> {

    private static ExperienceViewHandler sInstance;

    //还没有游客账号(服务端还没答复过试玩结束时间)时显示的试玩天数
    private static final String DEFAULT_EXPERIENCE_DAYS = "4";
    /**
     * 86400 seconds, used to round the remaining seconds up to whole days.
     */
    private static final long DAY_SECONDS = 24 * 3600;

    /**
     * The last dialog opened by showWaitingDialog. It is null until the first call, which is why
     * dismissWaitingDialog checks it.
     */
    private Dialog waitingDialog;

    public static ExperienceViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ExperienceViewHandler();
        }
        return sInstance;
    }

    /**
     * Registration happens on the first getInstance call, so resolveData only receives replies
     * posted after that call. The isRegistered check keeps it to one registration.
     */
    private ExperienceViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * params is ignored, because the trial request takes no input from the caller.
     */
    @Override
    public void obtainData(Map<String, String> params) {
        RequestHelper.doPellatroExperience();
    }

    /**
     * This variant does nothing in this handler.
     */
    @Override
    public void obtainData(Map<String, String> params, Class clazz) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(ExperienceEventWrap eventWrap) {
        // The reply data must be a VisitorLoginBean.DetailData, or this cast throws
        // ClassCastException.
        VisitorLoginBean.DetailData preData = (VisitorLoginBean.DetailData) eventWrap.getBaseBean().getData();
        AccountBean account = new AccountBean();
        account.setUserName(preData.getPlat_user_name());
        account.setUserId(preData.getUid() + "");
        // Numeric fields become strings by appending "", so a uid of 123 is stored as "123".
        account.setLoginTime(preData.getLogin_time() + "");
        account.setGameId(preData.getGame_id() + "");
        account.setCreateTime(preData.getCtime() + "");
        account.setChannelId(SdkConfig.getgChannelId());
        account.setUserToken(preData.getToken());
        account.setUserPassword(preData.getPassword());
        account.setOverTime(preData.getOver_time() + ""); // 游客用的
        account.setAccountType(AccountBean.AccountType.VISITOR.getType());

        //添加登录的游客账号，只添加一次
        if (AccountUtils.getInstance().selectGuestAccount() == null) {
            // The guest entry is written only the first time. Later guest logins leave it as it
            // is, while the account entry below is updated or inserted on every login.
            AccountUtils.getInstance().insertGuestAccount(account);
        }
        // Update-or-insert keyed by user id. The toasts appear only in debug, and a failed insert
        // still goes on to close the dialog and log in.
        if (AccountUtils.getInstance().isExistsAccount(account.getUserId())) {
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(account);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            if (AccountUtils.getInstance().insertAccount(account)) {
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }

        // Does nothing if no waiting dialog was ever shown.
        dismissWaitingDialog();
        RequestHelper.doPellatroReportLostRate("visitor_login_success");
        CallbackManager.getInstance().pellatroLoginSuccess(account);
    }

    /**
     * The dialog cannot be cancelled with the back key, so it stays until resolveData dismisses
     * it.
     */
    public void showWaitingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "qdazzle_waiting_dialog"), null);//得到加载view
        LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getId(context, "qdazzle_waiting_dialog_layout"));// 加载布局
        ImageView spaceshipImage = (ImageView) view.findViewById(ResUtil.getId(context, "qdazzle_waiting_img"));
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "qdazzle_waiting_anim"));// 加载动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        waitingDialog = new Dialog(context, ResUtil.getStyleId(context, "qdazzle_waiting_dialog"));// 创建自定义样式dialog
        waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        waitingDialog.setCancelable(false);// 不可以用“返回键”取消
        waitingDialog.show();
    }

    private void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * 剩余试玩天数：本地最近登录的游客账号的 over_time(试玩结束的时间，秒)到现在还剩的天数，不足一天按一天
     */
    public String getRemainingExperienceTime() {
        // Takes the first visitor account in the order selectAccount returns.
        for (AccountBean account : AccountUtils.getInstance().selectAccount()) {
            if (AccountBean.AccountType.VISITOR.getType().equals(account.getAccountType())) {
                // Long.parseLong throws if over_time is not numeric. Example: over_time 1000000
                // and now 900000 give left = 100000, and (100000 + 86399) / 86400 = 2 days.
                // Exactly 86400 seconds left gives 1, and 0 or less gives 0.
                long left = Long.parseLong(account.getOverTime()) - System.currentTimeMillis() / 1000;
                return String.valueOf(left > 0 ? (left + DAY_SECONDS - 1) / DAY_SECONDS : 0);
            }
        }
        // With no stored visitor account, the default "4" is shown.
        return DEFAULT_EXPERIENCE_DAYS;
    }

    /**
     * EventBus event for the trial reply; its type is what routes it to resolveData.
     */
    public static class ExperienceEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public ExperienceEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}
