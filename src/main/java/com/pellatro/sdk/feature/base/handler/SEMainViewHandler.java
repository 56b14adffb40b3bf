/*
 * Drives account sign-in for email registration, email login, guest login and Facebook or Google
 * login, and turns each result into a stored account. A flow starts with an obtainData overload or
 * a doXxxLoginIn method that hands parameters to RequestHelper. The results come back as one of
 * the nested wrapper events on the default EventBus, to which the single instance subscribes on
 * the main thread. Each result handler copies the response data into a new AccountBean, saves or
 * updates it by user id through AccountUtils, and then calls CallbackManager's login-success
 * callback. Social sign-in callbacks are set in the constructor, so success from the social
 * helpers enters the same social login request.
 */
package com.pellatro.sdk.feature.base.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.SEMailRegisterBean;
import com.pellatro.sdk.entity.net.SEMixedLoginBean;
import com.pellatro.sdk.entity.net.SEVisitorLoginBean;
import com.pellatro.sdk.entity.net.SocialLoginInBean;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.module.SdkFacebookHelper;
import com.pellatro.sdk.module.SdkGoogleHelper;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.ResUtil;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页面中的所有操作，采用观察者模式，账号操作事件按照各自所属的逻辑进行分类，每个类自己维护一组eventbus事件链，事件统一定义在事件类中。
 * 每个类各有特色的数据处理方式，采用接口:IDataHandler对数据进行处理。
 */

public class SEMainViewHandler implements IDataHandler<SEMainViewHandler.SocialLoginEventWrap> {

    private static final String TAG = SEMainViewHandler.class.getSimpleName();
    /**
     * Created lazily by getInstance; the private constructor allows no other instance.
     */
    private static SEMainViewHandler sInstance;

    /**
     * Set by callers, not by this class: mContext inflates the guest waiting dialog and is passed
     * to StorageUtils after registration, and mActivity is handed to the Facebook login.
     */
    public Context mContext;
    public Activity mActivity;

    /**
     * Selects the request in obtainData(params, type); any other value sends nothing.
     */
    public static final int TYPE_SIGNUP = 0; //邮箱注册
    public static final int TYPE_LOGIN = 1; //邮箱登录
    public static final int TYPE_GUEST = 2; //游客登录


    /**
     * Only the first call runs the constructor, so EventBus registration and the social callbacks
     * are set up once.
     */
    public static SEMainViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SEMainViewHandler();
        }
        return sInstance;
    }

    private SEMainViewHandler() {
        // The guard avoids registering the same object twice; the subscriber methods below receive
        // events only after this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Success from the Facebook and Google helpers feeds straight into the social login
        // request, whose result comes back as a SocialLoginEventWrap.
        SdkFacebookHelper.getInstance().setFbLoginCallback(mActivity, new SdkFacebookHelper.IFBLoginCallback() {
            @Override
            public void onSuccess(AccessToken accessToken) {
                buildPellatroFacebookLogin(accessToken);
            }
        });
        SdkGoogleHelper.getInstance().setGoogleLoginCallback(new SdkGoogleHelper.IGoogleLoginCallback() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                buildPellatroGoogleLoginIn(googleSignInAccount);
            }
        });
    }

    @Override
    public void obtainData(Map<String, String> params) {
        // Social login path: the params built for Google or Facebook go to the social login
        // request.
        RequestHelper.doPellatroSocialAccountLogin(params);
    }

    public void obtainData(Map<String, String> params, int type) {
        // TYPE_GUEST ignores params, which is why doGuestLoginIn passes null.
        switch (type) {
            case TYPE_SIGNUP:
                RequestHelper.doSEMailRegister(params);
                break;
            case TYPE_LOGIN:
                // This path always passes false; the boolean overload below lets the caller
                // choose.
                RequestHelper.doSEMixedLogin(params, false);
                break;
            case TYPE_GUEST:
                Log.i("zzhtag", "开始游客登录");
                RequestHelper.doSEVisitorLogin();
                break;
        }
    }

    @Override
    public void obtainData(Map<String, String> params, Class viewClass) {
    }

    public void obtainData(Map<String, String> params, boolean isRecord) {
        RequestHelper.doSEMixedLogin(params, isRecord);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(SocialLoginEventWrap eventWrap) {
        SocialLoginInBean.DetailData preData = (SocialLoginInBean.DetailData) eventWrap.getBaseBean().getData();
        AccountBean account = new AccountBean();
        account.setUserName(preData.getPlat_user_name());
        account.setUserId(preData.getUid());
        account.setCreateTime(preData.getCtime());
        account.setGameId(preData.getGame_id());
        account.setChannelId(SdkConfig.getgChannelId());
        account.setLoginTime(preData.getLogin_time());
        account.setUserToken(preData.getToken());
        account.setAccountType(TempInfo.socialAccountType.getType());
        account.setUserPassword(Md5Utils.md5Digest(preData.getPlat_user_name()));

        // Saved before the callback so the stored accounts already hold this one when listeners
        // run.
        updateAccount(account);

        // Only the "facebook" and "google" types report a lost-rate event; any other type goes
        // straight to the callback.
        if (account.getAccountType().equals("facebook")) {
            RequestHelper.doSEReportLostRate("fb_login_success");
        } else if (account.getAccountType().equals("google")) {
            RequestHelper.doSEReportLostRate("google_login_success");
        }

        CallbackManager.getInstance().pellatroLoginSuccess(account);//都走登录成功的回调
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveEmailLogin(EmailLoginEventWrap eventWrap) {
        SEMixedLoginBean.DetailData preData = (SEMixedLoginBean.DetailData) eventWrap.getBaseBean().getData();
        AccountBean account = new AccountBean();
        account.setUserName(preData.getPlat_user_name());
        account.setUserId(preData.getUid());
        account.setCreateTime(preData.getCtime());
        account.setGameId(preData.getGame_id());
        account.setChannelId(SdkConfig.getgChannelId());
        account.setLoginTime(preData.getLogin_time());
        account.setUserToken(preData.getToken());
        account.setAccountType(AccountBean.AccountType.MEMBER.getType());
        account.setUserPassword(TempInfo.memberLoginPassword);
        Log.d("zzhtag", "邮箱登录:" + account.getUserId());
        updateAccount(account);

        //判断该登录账号是否是注册时保存过的账号，如果是且注册后24到48小时内登录，则上报次日登录事件
        String loginUserId = account.getUserId();//获取当前登录的账号id
        // Non-null only for user ids saved by insertRegisterAccount during email registration; the
        // code treats the value as epoch milliseconds, and a non-numeric string makes Long.valueOf
        // throw NumberFormatException.
        String registerAccountTimeStr = AccountUtils.getInstance().selectRegisterAccount(loginUserId);
        if (registerAccountTimeStr != null) {
            long accountTime = Long.valueOf(registerAccountTimeStr);
            long curTime = System.currentTimeMillis();
            // A clock earlier than the stored time skips the check.
            if (curTime > accountTime) {
                // The division runs on longs, so hours are truncated before becoming a float:
                // 109,800,000 ms (30.5 hours) gives 30 and reports, 23.9 hours gives 23 and does
                // not, and 48.9 hours gives 48 and still reports.
                float betweenHours = (curTime - accountTime) / 1000 / 60 / 60;
                if (betweenHours >= 24 && betweenHours <= 48) {
                    ToastUtils.showWhenDebug("进行次日登录事件上报");
                    QdSdkManager.getInstance().doEventReport("nextday_login");
                }
            }
        }

        RequestHelper.doSEReportLostRate("email_login_success");
        CallbackManager.getInstance().pellatroLoginSuccess(account);//都走登录成功的回调

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(EmailRegisterEventWrap eventWrap) {
        SEMailRegisterBean.DetailData preData = (SEMailRegisterBean.DetailData) eventWrap.getBaseBean().getData();
        AccountBean account = new AccountBean();
        account.setUserName(preData.getPlat_user_name());
        account.setUserId(preData.getUid());
        account.setCreateTime(preData.getCtime());
        account.setGameId(preData.getGame_id());
        account.setChannelId(SdkConfig.getgChannelId());
        account.setLoginTime(preData.getLogin_time());
        account.setUserToken(preData.getToken());
        // Mail and password come from TempInfo rather than the response.
        account.setMailAddress(TempInfo.memberRegisterMail);
        account.setUserPassword(TempInfo.memberRegisterPassword);
        account.setAccountType(AccountBean.AccountType.MEMBER.getType());
        //保存当前注册邮箱的账号信息
        AccountUtils.getInstance().insertRegisterAccount(account);

        // insertRegisterAccount above writes the record that resolveEmailLogin later reads for the
        // next-day check.
        updateAccount(account);
        RequestHelper.doSEReportLostRate("email_register_success");
        CallbackManager.getInstance().onRegisterAccount();
        StorageUtils.doSaveFileDir(mContext, "bind", "bind.txt");
        CallbackManager.getInstance().pellatroLoginSuccess(account);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(ExperienceEventWrap eventWrap) {
        SEVisitorLoginBean.DetailData preData = (SEVisitorLoginBean.DetailData) eventWrap.getBaseBean().getData();
        AccountBean account = new AccountBean();
        account.setUserName(preData.getPlat_user_name());
        account.setUserId(preData.getUid() + "");
        account.setLoginTime(preData.getLogin_time() + "");
        account.setGameId(preData.getGame_id() + "");
        account.setCreateTime(preData.getCtime() + "");
        account.setUserToken(preData.getToken());
        account.setUserPassword(preData.getPassword());
        account.setOverTime(preData.getOver_time() + ""); // 游客用的
        account.setAccountType(AccountBean.AccountType.VISITOR.getType());
        Log.d("zzhtag", "游客登录成功:" + account.getUserId());

        //添加登录的游客账号，只添加一次
        if (AccountUtils.getInstance().selectGuestAccount() == null) {
            // Only the first guest account is kept; a later guest login with another uid still
            // goes through updateAccount but leaves this entry unchanged.
            AccountUtils.getInstance().insertGuestAccount(account);
        }
        updateAccount(account);

        // Closes the dialog opened by doGuestLoginIn; nothing happens if none was ever created.
        dismissWaitingDialog();
        RequestHelper.doSEReportLostRate("visitor_login_success");
        CallbackManager.getInstance().pellatroLoginSuccess(account);
    }


    /**
     * Needs mContext set. Builds a full-screen, non-cancelable waiting dialog from resources
     * looked up by name through ResUtil, shows it, then sends the guest request; the dialog stays
     * until resolveData(ExperienceEventWrap) dismisses it.
     */
    public void doGuestLoginIn() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResUtil.getLayoutId(mContext, "qdazzle_waiting_dialog"), null);//得到加载view
        LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getId(mContext, "qdazzle_waiting_dialog_layout"));// 加载布局
        ImageView spaceshipImage = (ImageView) view.findViewById(ResUtil.getId(mContext, "qdazzle_waiting_img"));
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, ResUtil.getAnimId(mContext, "qdazzle_waiting_anim"));// 加载动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        waitingDialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "qdazzle_waiting_dialog"));// 创建自定义样式dialog
        waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        waitingDialog.setCancelable(false);// 不可以用“返回键”取消
        waitingDialog.onBackPressed();
        waitingDialog.show();
        obtainData(null, TYPE_GUEST); //开始进行游客登录
    }

    /**
     * Holds the latest waiting dialog; each doGuestLoginIn call replaces it.
     */
    private Dialog waitingDialog;

    public void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    public void doFacebookLoginIn(boolean isReLogin) {
        // isReLogin is passed through to the Facebook helper; success returns through the callback
        // set in the constructor.
        SdkFacebookHelper.getInstance().login(mActivity, isReLogin);
    }

    public void doGoogleLoginIn() {
        SdkGoogleHelper.getInstance().login();
    }

    public void buildPellatroGoogleLoginIn(GoogleSignInAccount googleSignInAccount) {
        // A null account is logged and dropped, so no request is sent.
        if (googleSignInAccount == null) {
            Log.e("socialnamegoogle", "googleSignInAccount is null");
            return;
        }
        Log.e("socialnamegoogle", googleSignInAccount.getDisplayName() + "");
        // Keeps the display name in TempInfo.socialAccountName; the Google account id goes out as
        // plat_user_name with login_type "5".
        TempInfo.socialAccountName = googleSignInAccount.getDisplayName();
        Map<String, String> params = new HashMap<>();
        params.put("login_type", "5");
        params.put("plat_user_name", googleSignInAccount.getId());
        params.put("mail_addr", googleSignInAccount.getEmail());
        obtainData(params);
    }

    private void buildPellatroFacebookLogin(AccessToken accessToken) {
        // executeAsync returns at once, so the login request below is sent without waiting for the
        // profile; TempInfo.socialAccountName is filled whenever the Graph response lands.
        getUserInfo(accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("login_type", "3");
        params.put("plat_user_name", accessToken.getUserId());
        obtainData(params);
    }

    private void getUserInfo(AccessToken accessToken) {
        Bundle parameters = new Bundle();
        // Asks the Graph "me" request for id, name, gender and picture; only the name is stored,
        // and optString gives an empty string when a field is absent.
        parameters.putString("fields", "id,name,gender,picture");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject user, GraphResponse response) {
                        if (user != null) {
                            try {
                                String name = user.optString("name");
                                TempInfo.socialAccountName = name;
                                String gender = user.optString("gender");
                                JSONObject picture = user.optJSONObject("picture");
                                if (picture != null) {
                                    JSONObject data = picture.optJSONObject("data");
                                    if (data != null) {
                                        String url = data.optString("url");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * 获取已经登录过的账号
     */
    public List<AccountBean> getAccount() {
        return AccountUtils.getInstance().selectMemberAccount();
    }

    /**
     * 删除指定账号
     *
     * @param userId 指定账号的 uid
     */
    public void deleteAccount(String userId) {
        AccountUtils.getInstance().deleteAccount(userId);
    }

    /**
     * 保存\更新保存账号
     * 由userId判断账号是否存在，存在则更新\不存在则新建
     *
     * @param bean 账号信息
     */
    private void updateAccount(AccountBean bean) {
        // Keyed by user id: an existing entry is overwritten, otherwise a new one is inserted; a
        // failed insert is only logged and toasted, and the login flow continues.
        if (AccountUtils.getInstance().isExistsAccount(bean.getUserId())) {
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(bean);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            if (AccountUtils.getInstance().insertAccount(bean)) {
                Log.e("cbl", "save success");
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                Log.e("cbl", "save fail");
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }
    }


    /**
     * Returns an empty string when no guest account is stored, otherwise the stored guest's user
     * id.
     */
    private String getVisitorUid() {
        if (AccountUtils.getInstance().selectGuestAccount() == null) {
            return "";
        }
        return AccountUtils.getInstance().selectGuestAccount().getUserId();
    }


    /**
     * The four wrappers each carry one BaseBean; their distinct types are what route an event to
     * the matching subscriber above.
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

    public static class EmailRegisterEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public EmailRegisterEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    public static class EmailLoginEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public EmailLoginEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }


    public static class SocialLoginEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public SocialLoginEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }


}
