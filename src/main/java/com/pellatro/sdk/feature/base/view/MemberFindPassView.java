/*
 * Lets a member recover a password by SMS or email in two requests that are linked through shared
 * TempInfo state. A button click records the channel and account in TempInfo and asks
 * MemberFindPassViewHandler to check the account. A later MemberFindPassViewWrap event on the main
 * thread reads that same TempInfo state and sends the SMS or email request. A
 * MemberFindPassCountTime event then locks the chosen button behind a countdown. Saved member
 * accounts fill the account field and a dropdown popup, and the logo follows the language
 * preference and the screen orientation.
 */
package com.pellatro.sdk.feature.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.adapter.SpinnerArrayAdapter_MemberAccount;
import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.feature.base.handler.MemberFindPassViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.view.EventBusAttachListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class MemberFindPassView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mBack;          //手机用返回键
    private ImageButton mBtnBack;        //平板用返回键
    private ImageButton mBtnLogo;        //平板用布局图片

    /**
     * Made visible only when more than one saved account exists; initView sets this.
     */
    private ImageButton mAccountShowSwitch; //下拉显示会员账号

    private TextView mBtnPhoneFindPwd; //手机号找回密码
    private TextView mBtnMailFindPwd; //邮箱找回密码

    /**
     * Countdown labels stay hidden until countTime starts a timer, and they are hidden again when
     * that timer finishes.
     */
    private TextView mTvCountTimeSMS;
    private TextView mTvCountTimeMail;

    private EditText mFindPassAccount; //会员账号

    private PopupWindow mPopupWindow;//会员历史账号下拉列表
    private View mPopupHolderView;
    private ListView mMemberAccounts;//会员历史账号列表
    private LinearLayout mLlMemberAccount;
    private SpinnerArrayAdapter_MemberAccount mSpinnerArrayAdapterMemberAccount;

    private Context mContext;
    private MemberFindPassViewHandler mViewHandler;
    /**
     * Static, so it is shared by every instance of this view. It is reloaded from the handler in
     * initView and each time the dropdown opens, and the dropdown's delete callback removes
     * entries from it.
     */
    private static List<AccountBean> accountBeans;

    public MemberFindPassView(Context context) {
        super(context);
        this.mContext = context;
        // The handler is a shared instance, so each new view overwrites the handler's context with
        // its own.
        this.mViewHandler = MemberFindPassViewHandler.getInstance();
        this.mViewHandler.mContext = this.mContext;
        // The layout must be inflated into this view before initView looks up its children.
        LayoutInflater.from(context).inflate(R.layout.pellatro_member_find_pass, this);
        initView();
        // EventBus throws if the same object registers twice, so registration is guarded. Without
        // registration, requestPassword and countTime never receive their events.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        addOnAttachStateChangeListener(new EventBusAttachListener());
    }

    private void initView() {
        mBack = findViewById(R.id.phone_back);      //返回上一级界面
        mBtnBack = findViewById(R.id.real_back);
        mBtnLogo = findViewById(R.id.pellatro_logo);
        mFindPassAccount = findViewById(R.id.member_find_pass_account);
        mAccountShowSwitch = findViewById(R.id.account_show_switch);
        mLlMemberAccount = findViewById(R.id.member_account_ll);
        mBtnPhoneFindPwd = findViewById(R.id.find_pass_by_sms);//手机找回密码
        mBtnMailFindPwd = findViewById(R.id.find_pass_by_mail);//邮箱找回密码
        mTvCountTimeSMS = findViewById(R.id.find_pass_by_sms_count);
        mTvCountTimeMail = findViewById(R.id.find_pass_by_mail_count);
        mTvCountTimeSMS.setVisibility(GONE);
        mTvCountTimeMail.setVisibility(GONE);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);
        mBtnPhoneFindPwd.setOnClickListener(this);
        mBtnMailFindPwd.setOnClickListener(this);

        // The first saved account prefills the field, and with no accounts the field stays empty.
        // With 0 or 1 account the dropdown switch is INVISIBLE, so it still keeps its space in the
        // layout.
        accountBeans = mViewHandler.getMemberAccount();
        if(!accountBeans.isEmpty()){
            //显示数据库中第一条数据
            mFindPassAccount.setText(accountBeans.get(0).getUserName());
        }
        if (accountBeans.size()  > 1){
            //显示账号下拉显示符号
            mAccountShowSwitch.setVisibility(VISIBLE);
        }else{
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }
        // A stored language of "DEFAULT" means the device locale's language is used. Any other
        // stored value is passed to doSwitchPicture as it is.
        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            Locale locale = Locale.getDefault();
            //切换logo图片
            doSwitchPicture(locale.getLanguage());
        }else{
            //切换logo图片
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        // The phone and tablet back controls share one action: returning to the previous view.
        if(v.getId() == R.id.phone_back | v.getId() == R.id.real_back){
            //返回按钮
            ViewManager.getInstance().returnPreviousView();
        }else if(v.getId() == R.id.account_show_switch){
            //显示会员账号列表
            showMemberAccounts();
        }else if(v.getId() == R.id.find_pass_by_sms){
            //手机找回密码
            TempInfo.memberFindPassAccountType = "sms";
            // The channel is recorded before the check because requestPassword, which runs later
            // on an event, reads it from TempInfo to choose SMS or email.
            checkMemberAccount();
        }else if(v.getId() == R.id.find_pass_by_mail){
            //邮箱找回密码
            TempInfo.memberFindPassAccountType = "email";
            checkMemberAccount();
        }
    }

    /**
     * 发送会员账号
     */
    private void checkMemberAccount(){
        // An empty account field sends nothing and changes no state. Otherwise the account is
        // checked with type "member", and the name and flags are stored in TempInfo for the
        // follow-up request in requestPassword.
        if(!FormatCheckUtils.isEmptyInput(mFindPassAccount.getText().toString())){
            Map<String, String> data = new HashMap<>();
            data.put("type", "member");
            data.put("plat_user_name", mFindPassAccount.getText().toString());
            TempInfo.memberFindPassAccount = mFindPassAccount.getText().toString();
            TempInfo.isMemberFindPass = true;
            TempInfo.isMemberCheckAccount = true;
            mViewHandler.obtainData(data);
        }
    }

    /**
     * 账号存在时请求通过短信/邮箱发送密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestPassword(MemberFindPassViewWrap wrap){
        ToastUtils.showWhenDebug("账号已存在，开始请求发送密码");
        // Uses the channel and account stored by the last click, and a channel other than "sms" or
        // "email" sends nothing. Both branches send login_type 1 and differ only in type and in
        // the response class given to the handler.
        if(TempInfo.memberFindPassAccountType.equals("sms")) {
            //短信找回密码
            Map<String, String> data = new HashMap<>();
            data.put("login_type", "1");
            data.put("type", "sms");
            data.put("plat_user_name", TempInfo.memberFindPassAccount);
            mViewHandler.obtainData(data, FindPassBySMSBean.class);
        }else if(TempInfo.memberFindPassAccountType.equals("email")){
            //邮箱找回密码
            Map<String, String> data = new HashMap<>();
            data.put("login_type", "1");
            data.put("type", "email");
            data.put("plat_user_name", TempInfo.memberFindPassAccount);
            mViewHandler.obtainData(data, FindPassByMailBean.class);
        }
    }

    /**
     * 下拉显示会员账号列表
     */
    private void showMemberAccounts(){
        // The list is re-read on every open so that entries deleted earlier are gone. A new popup
        // and a new adapter are built each time.
        accountBeans = mViewHandler.getMemberAccount();
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        mMemberAccounts = mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterMemberAccount = new SpinnerArrayAdapter_MemberAccount(mContext, accountBeans, new AccountListCallback() {
            @Override
            public void onItemClick(AccountBean accountBean) {
                mFindPassAccount.setText(accountBean.getUserName());
                mPopupWindow.dismiss();
            }

            @Override
            public void onClickDel(AccountBean accountBean) {
                // Deletes the account from storage by its user id, then drops it from the shown
                // list and refreshes the adapter. The popup closes once no accounts remain.
                mViewHandler.deleteMemberAccount(accountBean.getUserId());
                accountBeans.remove(accountBean);
                mSpinnerArrayAdapterMemberAccount.notifyDataSetChanged();
                if (accountBeans.isEmpty()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mMemberAccounts.setAdapter(mSpinnerArrayAdapterMemberAccount);
        // The last argument makes the popup focusable, so it takes input while it is open.
        mPopupWindow = new PopupWindow(mPopupHolderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The width matches the account row. With more than 4 accounts the height is capped at
        // four field heights, so 6 accounts with a 120 px field give a 480 px list. With 4 or
        // fewer the height stays WRAP_CONTENT.
        mPopupWindow.setWidth(mLlMemberAccount.getWidth());
        //账号小于或等于4个展示下拉框完全展开
        if(accountBeans.size() > 4) {
            //账号大于4个，下拉框高度限制为4个输入框高度
            mPopupWindow.setHeight(mFindPassAccount.getHeight() * 4);
        }
        mPopupWindow.setTouchable(true);
        // A fully transparent drawable gives the popup a background without changing how it looks;
        // PopupWindow uses the background when handling touches outside it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Anchors the popup directly below the account field.
        mPopupWindow.showAsDropDown(mFindPassAccount);
    }

    /**
     * 根据当前语言切换对应的logo样式
     *
     * @param locale 语言
     */
    private void doSwitchPicture(String locale){
        // Returns early when the inflated layout has no logo view.
        if(mBtnLogo == null){
            return;
        }
        // Orientation picks the landscape or _port drawable, and a language starting with "zh"
        // picks the variant without _en. For example, portrait with "zh" gives
        // pellatro_main_logo_port.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(locale.startsWith("zh")){
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            }else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        }else{
            if(locale.startsWith("zh")){
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            }else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }

    //倒计时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void countTime(MemberFindPassCountTime countTime){
        // The event's SMS flag picks which button and which label the countdown drives.
        int ttl = countTime.getTtl();
        if(countTime.isFindBySMS()){
            startCountTime(ttl, mBtnPhoneFindPwd, mTvCountTimeSMS);
        }else{
            startCountTime(ttl, mBtnMailFindPwd ,mTvCountTimeMail);
        }
    }

    private void startCountTime(int ttl, TextView textView, TextView textCount){
        textCount.setVisibility(VISIBLE);
        // The button stays unclickable until onFinish, so the same channel cannot be requested
        // again during the countdown.
        textView.setClickable(false);
        // Seconds become milliseconds, with one tick per second. The label shows whole seconds
        // left by integer division, so 59400 ms shows "59s". Each call starts a new timer and
        // keeps no reference to it.
        CountDownTimer mTimeCountDown = new CountDownTimer(ttl*1000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                textCount.setText(millisUntilFinished/1000 + "s");
            }

            @Override
            public void onFinish() {
                textCount.setVisibility(GONE);
                textView.setClickable(true);
            }
        };
        mTimeCountDown.start();
    }

    /**
     * Carries no data; its arrival alone tells requestPassword to send the password request for
     * the stored account.
     */
    public static class MemberFindPassViewWrap{
    }

    /**
     * Event that starts a countdown. Only the SMS flag can be set, and the TTL is always 60
     * seconds.
     */
    public static class MemberFindPassCountTime{
        private boolean isFindBySMS;

        public boolean isFindBySMS() {
            return isFindBySMS;
        }

        public void setFindBySMS(boolean findBySMS) {
            isFindBySMS = findBySMS;
        }

        public int getTtl() {
            return 60;
        }
    }
}
