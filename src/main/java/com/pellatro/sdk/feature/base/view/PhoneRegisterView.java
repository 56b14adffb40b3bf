/*
 * Shows the second step of phone registration, where the user enters the SMS code and a password
 * for the number chosen earlier and held in TempInfo. Construction inflates the layout, routes
 * every clickable child to the single onClick dispatcher, registers with EventBus and at once asks
 * the shared PhoneRegisterViewHandler singleton to send a verification code. The login button
 * hashes the password with MD5, adds a visitor uid when the latest saved account is a visitor, and
 * hands the parameters to the same handler. Fields read by onClick hold the state for the password
 * toggle, the agreement checkbox and click throttling.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.view.EventBusAttachListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

public class PhoneRegisterView extends LinearLayout implements View.OnClickListener{

    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private LinearLayout mBack;
    private TextView mTxPhoneNumber;
    private TextView mTxLoginIn;
    private TextView mRegisterAgreement;
    private EditText mSMSCode;
    private EditText mRegisterPassword;
    private LinearLayout mTxMeetProblem;
    private ImageButton mPasswordShowSwitch;
    private ImageView mBtnSelectAgreement;
    /**
     * Time of the last accepted click, passed to FeatureUtils.isMisTouch to drop repeated taps; it
     * starts at 0, so the first click is measured against the epoch.
     */
    private long mLastOnclickTime = 0;
    /**
     * Starts true because initView gives the password field the visible-password input type;
     * onClick flips it together with the input type and the icon.
     */
    private boolean isShowPassword = true;
    /**
     * Agreement starts accepted; the login branch sends no request while this is false.
     */
    private boolean isAgreementSelected = true;
    private Context mContext;
    private PhoneRegisterViewHandler mViewHandler;

    public PhoneRegisterView(Context context) {
        super(context);

        mContext = context;
        // The handler is a singleton, so each new view overwrites its context and the handler uses
        // the most recently constructed view's context.
        mViewHandler = PhoneRegisterViewHandler.getInstance();
        mViewHandler.mContext = mContext;

        LayoutInflater.from(context).inflate(R.layout.pellatro_phone_register, this);
        initView();

        // greenrobot EventBus throws if the same subscriber registers twice, hence the
        // isRegistered check.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(PhoneRegisterView.this);
        }
        addOnAttachStateChangeListener(new EventBusAttachListener());
        // The code request goes out as soon as the view is built, before any user input, using the
        // area code and number that TempInfo already holds.
        requestVerifyCode();
    }

    private void initView() {

        mBack = findViewById(R.id.phone_back);
        mBtnBack = findViewById(R.id.real_back);
        mBtnLogo = findViewById(R.id.pellatro_logo);

        mTxPhoneNumber = findViewById(R.id.register_phone_number);
        mTxLoginIn = findViewById(R.id.phone_login_in);
        mRegisterAgreement = findViewById(R.id.register_agreement);
        mSMSCode = findViewById(R.id.phone_sms_code);
        mRegisterPassword = findViewById(R.id.phone_register_password);
        mTxMeetProblem = findViewById(R.id.meet_problem);
        mPasswordShowSwitch = findViewById(R.id.password_show_switch);
        mBtnSelectAgreement = findViewById(R.id.register_agreement_select);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxLoginIn.setOnClickListener(this);
        mRegisterAgreement.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);
        mBtnSelectAgreement.setOnClickListener(this);

        // For example, area code "86" and number "1234567" display as "+86 1234567".
        mTxPhoneNumber.setText("+" + TempInfo.tempAreaCode + " " +  TempInfo.tempPhoneNumber);
        // The password is shown in plain text at first, matching isShowPassword = true.
        mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // "DEFAULT" in the language preference means follow the device locale; any other stored
        // value is used directly as the language.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else{
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    private void requestVerifyCode() {
        // The code request uses module and action keys and calls obtainData without a response
        // class, unlike the registration call in onClick.
        Map<String, String> params = new HashMap<>();
        params.put("area_code", TempInfo.tempAreaCode);
        params.put("phone", TempInfo.tempPhoneNumber);
        params.put("module", "api");
        params.put("action", "phone_register");

        mViewHandler.obtainData(params);
    }


    @Override
    public void onClick(View v) {
        // Dropped clicks leave mLastOnclickTime unchanged; only an accepted click restarts the
        // throttle window.
        if(FeatureUtils.isMisTouch(mLastOnclickTime)){
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();

        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back) {
            // back
            ViewManager.getInstance().returnPreviousView();
        }
        else if (v.getId() == R.id.phone_login_in) {
            //login in

            String[] inputValue = { mSMSCode.getText().toString(),
                    mRegisterPassword.getText().toString()};

            // Both the SMS code and the password must be non-empty; otherwise the click returns
            // without sending anything.
            if (FormatCheckUtils.isAnyEmptyInput(inputValue)){
                return;
            }
            else {
                if (isAgreementSelected){
                    Map<String, String> params = new HashMap<>();

                    AccountBean account = AccountUtils.getInstance().selectLatestAccount();
                    if (account != null){
                        // A uid is added only when the latest account has one and is of visitor
                        // type, so that visitor id goes with the registration; other account types
                        // register without a uid.
                        if (account.getUserId() != null && account.getAccountType().equals(AccountBean.AccountType.VISITOR.getType())){
                            ToastUtils.showWhenDebug("手机注册时存在uid：" + account.getUserId());
                            params.put("uid",account.getUserId());
                        }
                    }

                    params.put("login_type", "2");
                    params.put("area_code",TempInfo.tempAreaCode);
                    params.put("phone", TempInfo.tempPhoneNumber);
                    // The password is sent as its MD5 digest, and the same digest is also kept in
                    // TempInfo.phoneRegisterPassword for use outside this view.
                    params.put("password", Md5Utils.md5Digest(mRegisterPassword.getText().toString()));
                    params.put("sms_code",mSMSCode.getText().toString());
                    TempInfo.phoneRegisterPassword = Md5Utils.md5Digest(mRegisterPassword.getText().toString());

                    // The registration goes through the same handler as the code request but
                    // passes PhoneRegisterBean.class with the parameters.
                    mViewHandler.obtainData(params, PhoneRegisterBean.class);
                }
                else {
                    // did not agree agreement
                    ToastUtils.show(getResources().getString(R.string.pellatro_not_agreed_agreement));
                }
            }

        }
        else if (v.getId() == R.id.meet_problem) {
            // support
            ViewManager.getInstance().showSupportView();
        }
        else if (v.getId() == R.id.password_show_switch) {
            // show password switch
            if (isShowPassword){
                // Hiding switches to the masked variation and the hide icon; the else branch
                // restores the visible variation, so the field, the icon and the flag stay in
                // step.
                mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_hide_pass);

                isShowPassword = false;
            }
            else {
                mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_show_pass);

                isShowPassword = true;
            }
        }
        else if (v.getId() == R.id.register_agreement) {
            // 注册协议
            ProtocolView.start(mContext, "https://api.sdk.example/page/register_protocol.html", "");
        }
        else if (v.getId() == R.id.register_agreement_select) {
            // 是否同意注册协议
            if (isAgreementSelected){
                // Toggles both the checkbox image and the flag that gates the login request.
                mBtnSelectAgreement.setImageResource(R.drawable.pellatro_agreement_unselect);
                isAgreementSelected = false;
            }
            else {
                mBtnSelectAgreement.setImageResource(R.drawable.pellatro_agreement_select);
                isAgreementSelected = true;
            }
        }
    }

    /**
     * Picks one of four logo backgrounds from orientation and language: landscape uses the wide
     * logos, any other orientation the portrait ones, and a language starting with "zh" gets the
     * main logo while all others get the English one. For example, "en" in portrait gives
     * pellatro_main_logo_en_port. The null check returns early if the logo view is absent from the
     * layout.
     */
    private void doSwitchPicture(String language) {

        if(mBtnLogo == null) {
            return;
        }

        if(mContext.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE){
            if (language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            }
            else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        }else {
            if (language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            }
            else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CountTime(PhoneRegisterCountTime countTime){
        // 请求验证码CountTime不做任何操作
    }

    /**
     * Event carrying a countdown length as a string.
     */
    public static class PhoneRegisterCountTime {
        private String ttl;

        public PhoneRegisterCountTime(String ttl) {
            this.ttl = ttl;
        }

        /**
         * Parses the stored string and caps it at 60; for example "90" gives 60 and "45" gives 45.
         * A non-numeric or null string makes Integer.parseInt throw NumberFormatException, and
         * values of 60 or less, negatives included, pass through unchanged.
         */
        public int getTtl() {
            int i = Integer.parseInt(ttl);

            if (i > 60){
                return 60;
            }
            else {
                return i;
            }
        }
    }


}
