/*
 * Shows the password recovery screen with the phone number taken from TempInfo, plus buttons that
 * request a reset by SMS or by mail. Each request builds a parameter map whose form depends on
 * TempInfo.isMemberFindPass. When it is true, the map carries the member account name with
 * login_type "1"; otherwise it carries the phone number and area code with login_type "2". The map
 * goes to the PhoneFindPassViewHandler singleton together with that channel's response class. The
 * view registers itself on the default EventBus, and a PhoneFindPassCountTime event starts a
 * countdown that disables the matching button and shows the seconds left beside it.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.feature.base.handler.PhoneFindPassViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.view.EventBusAttachListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneFindPassView extends LinearLayout implements View.OnClickListener {

    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private TextView mPhonenum;
    private TextView mTxFindPassBySMS;
    private TextView mTxFindPassByMail;
    private TextView mFindBySMSCount;
    private TextView mFindByMailCount;

    private LinearLayout mTxMeetProblem;
    private LinearLayout mBack;

    private PhoneFindPassViewHandler mViewHandler;

    private Context mContext;

    public PhoneFindPassView(Context context) {
        super(context);

        mContext = context;
        mViewHandler = PhoneFindPassViewHandler.getInstance();
        mViewHandler.mContext = mContext;

        LayoutInflater.from(context).inflate(R.layout.pellatro_phone_find_pass, this);

        initView();

        // greenrobot EventBus throws when one subscriber registers twice, so the isRegistered
        // check guards the constructor's register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        addOnAttachStateChangeListener(new EventBusAttachListener());
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton)findViewById(R.id.pellatro_logo);
        mTxFindPassBySMS = (TextView) findViewById(R.id.find_pass_by_sms);
        mTxFindPassByMail = (TextView) findViewById(R.id.find_pass_by_mail);
        mTxMeetProblem = (LinearLayout) findViewById(R.id.meet_problem);
        mPhonenum = (TextView) findViewById(R.id.phone_number);
        mFindBySMSCount = findViewById(R.id.find_pass_by_sms_count);
        mFindByMailCount = findViewById(R.id.find_pass_by_mail_count);

        // Both countdown labels stay hidden until a countdown event arrives for their channel.
        mFindBySMSCount.setVisibility(GONE);
        mFindByMailCount.setVisibility(GONE);

        // For area code "1" and number "5550100" the label reads "+1 5550100".
        mPhonenum.setText("+" + TempInfo.tempAreaCode + " " + TempInfo.tempPhoneNumber);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxFindPassBySMS.setOnClickListener(this);
        mTxFindPassByMail.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);


        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            doSwitchPicture(Locale.getDefault().getLanguage());

        }
        else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.phone_back | v.getId() == R.id.real_back ) {

            ViewManager.getInstance().returnPreviousView();
        }
        else if ( v.getId() == R.id.find_pass_by_sms ) {
            // True sends the stored member account name under login_type "1"; false, which
            // PhoneLoginView sets before opening this screen, sends the phone number and area code
            // under login_type "2".
            if ( TempInfo.isMemberFindPass ) {
                Map<String, String> param1 = new HashMap<>();
                param1.put("login_type", "1");
                param1.put("type", "sms");
                param1.put("plat_user_name", TempInfo.memberFindPassAccount);

                // The SMS branches pass FindPassBySMSBean as the second argument, where the mail
                // branches pass FindPassByMailBean.
                mViewHandler.obtainData(param1, FindPassBySMSBean.class);
            }
            else {
                Map<String, String> param = new HashMap<>();
                param.put("login_type", "2");
                param.put("type", "sms");
                param.put("plat_user_name", TempInfo.tempPhoneNumber);
                param.put("area_code", TempInfo.tempAreaCode);

                mViewHandler.obtainData(param, FindPassBySMSBean.class);
            }
        }
        else if ( v.getId() == R.id.find_pass_by_mail ) {

            // Same split as the SMS branch; only "type" becomes "email" and the response class
            // changes.
            if ( TempInfo.isMemberFindPass ) {
                Map<String, String> param = new HashMap<>();
                param.put("login_type", "1");
                param.put("type", "email");
                param.put("plat_user_name", TempInfo.memberFindPassAccount);

                mViewHandler.obtainData(param, FindPassByMailBean.class);
            }
            else {
                Map<String, String> param = new HashMap<>();
                param.put("login_type", "2");
                param.put("type", "email");
                param.put("plat_user_name", TempInfo.tempPhoneNumber);
                param.put("area_code", TempInfo.tempAreaCode);

                mViewHandler.obtainData(param, FindPassByMailBean.class);
            }
        }
        else if ( v.getId() == R.id.meet_problem ) {
            ViewManager.getInstance().showSupportView();
        }
    }

    //切换中英文图片
    private void doSwitchPicture(String stringLanguage)
    {
        if(mBtnLogo == null){
            return;
        }

        int ori = mContext.getResources().getConfiguration().orientation;

        // The logo is chosen the same way as on the other screens: orientation picks the landscape
        // or _port drawable, and a language starting with "zh" picks the drawable without _en.
        if ( ori == Configuration.ORIENTATION_LANDSCAPE) {

            if(stringLanguage.startsWith("zh")){
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            }
            else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }

        } else {
            if(stringLanguage.startsWith("zh")){
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            }
            else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }

        }
    }

    //手机找回密码，计时重新发送的事件辅助类
    public static class PhoneFindPassCountTime {
        /**
         * True routes the countdown to the SMS button and label, false to the mail pair; it
         * defaults to false.
         */
        private boolean isFindBySMS;

        public boolean isFindBySMS() {
            return isFindBySMS;
        }

        public void setFindBySMS(boolean findBySMS) {
            isFindBySMS = findBySMS;
        }

        /**
         * Every event asks for a fixed 60-second countdown; nothing can set another length.
         */
        public int getTtl() {
            return 60;
        }
    }

    //放入 Subscriber 中，接收计时的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CountTime(PhoneFindPassCountTime ev) {
        // ThreadMode.MAIN delivers the event on the main thread, so the view changes and the timer
        // below start there.
        int ttl = ev.getTtl();

        if ( ev.isFindBySMS() ) {
            setCountTime(ttl, mTxFindPassBySMS, mFindBySMSCount);
        }
        else {
            setCountTime(ttl, mTxFindPassByMail, mFindByMailCount);
        }
    }

    /**
     * Shows the count label, disables the button and starts a timer of count seconds that ticks
     * once per second; onFinish hides the label and re-enables the button.
     */
    private void setCountTime(int count, final TextView textView, final TextView textCount) {
        textCount.setVisibility(View.VISIBLE);
        textView.setClickable(false);

        // count * 1000 is int arithmetic: 60 gives 60000 ms, which is widened to long for the
        // timer.
        new CountDownTimer(count * 1000, 1000){
            public void onTick(long millisUntilFinished){
                // Integer division drops the fraction, so 59,400 ms left shows as "59s".
                textCount.setText(millisUntilFinished/1000 + "s");
            }

            public void onFinish(){
                textCount.setVisibility(View.GONE);
                textView.setClickable(true);
            }
        }.start();
    }

}
