/*
 * Shows the phone-number login screen: the area code and number come from TempInfo, the user types
 * only the password, and the agreement checkbox must be ticked before login. onClick handles back,
 * find-password, support, agreement and login clicks. Login sends login_type "2" with the phone,
 * area code and MD5-digested password to the PhoneLoginViewHandler singleton and keeps the digest
 * in TempInfo.phoneLoginPassword. The find-password path clears TempInfo.isMemberFindPass so that
 * the recovery screen builds phone-number requests.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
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
import com.pellatro.sdk.feature.base.handler.PhoneLoginViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PhoneLoginView extends LinearLayout implements View.OnClickListener {

    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private LinearLayout mTxFindPass;
    private TextView mTxPhoneNumber;
    private EditText mPhonePassword;
    private TextView mTxPhoneLoginIn;
    private TextView mAgreement;

    private LinearLayout mTxMeetProblem;
    private ImageView mBtnSelectAgreement;

    private LinearLayout mBack;

    private PhoneLoginViewHandler mViewHandler;

    private boolean isShowPassword = true;
    /**
     * Starts ticked; while it is false, a login click only shows a toast.
     */
    private boolean isAgreementSelected = true;

    private Context mContext;

    public PhoneLoginView(Context context) {
        super(context);

        mContext = context;
        mViewHandler = PhoneLoginViewHandler.getInstance();
        LayoutInflater.from(context).inflate(R.layout.pellatro_phone_login, this);

        initView();
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton)findViewById(R.id.pellatro_logo);
        mTxFindPass = (LinearLayout) findViewById(R.id.phone_find_pass);
        mTxPhoneNumber = (TextView) findViewById(R.id.phone_number);
        mPhonePassword = (EditText) findViewById(R.id.phone_password);
        mTxPhoneLoginIn = (TextView) findViewById(R.id.phone_login_in);
        mTxMeetProblem = (LinearLayout) findViewById(R.id.meet_problem);
        mBtnSelectAgreement = (ImageView) findViewById(R.id.phone_agreement_select);
        mAgreement = (TextView) findViewById(R.id.phone_agreement_content);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxFindPass.setOnClickListener(this);
        mTxPhoneLoginIn.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mBtnSelectAgreement.setOnClickListener(this);
        mAgreement.setOnClickListener(this);

        // Uses the same "+<area code> <number>" format as the recovery screen.
        mTxPhoneNumber.setText("+" + TempInfo.tempAreaCode + " " + TempInfo.tempPhoneNumber);
        mPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            doSwitchPicture(Locale.getDefault().getLanguage());
        }
        else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back) {

            ViewManager.getInstance().returnPreviousView();
        }
        else if (v.getId() == R.id.phone_find_pass) {

            // Must be set before the recovery view is shown, because PhoneFindPassView reads this
            // flag on every button press to choose between the phone-number and member-account
            // requests.
            TempInfo.isMemberFindPass = false;
            ViewManager.getInstance().showPhoneFindPassView();
        }
        else if (v.getId() == R.id.phone_login_in) {

            // The agreement check comes first, so an unticked box shows the toast even when the
            // password is empty.
            if(!isAgreementSelected) {

                ToastUtils.show(mContext.getResources().getString(R.string.pellatro_not_agreed_agreement));
                return;
            }

            // An empty password ends the click without a request, and this method shows no message
            // for that case.
            if (!FormatCheckUtils.isEmptyInput(mPhonePassword.getText().toString())) {
                Map<String, String> param = new HashMap<>();
                param.put("login_type", "2");
                // Login sends the number under "phone", whereas the recovery requests send it
                // under "plat_user_name".
                param.put("phone", TempInfo.tempPhoneNumber);
                param.put("area_code", TempInfo.tempAreaCode);
                param.put("password", Md5Utils.md5Digest(mPhonePassword.getText().toString()));

                // The same digest that is sent is also kept in a static field that outlives this
                // view.
                TempInfo.phoneLoginPassword = Md5Utils.md5Digest(mPhonePassword.getText().toString());

                mViewHandler.obtainData(param);
            }
        }
        else if (v.getId() == R.id.meet_problem) {

            ViewManager.getInstance().showSupportView();
        }
        else if ( v.getId() == R.id.phone_agreement_select ) {
            // Toggling only swaps the icon and the flag; the flag is read on the next login click.
            if ( isAgreementSelected ) {
                mBtnSelectAgreement.setImageResource(R.drawable.pellatro_agreement_unselect);
                isAgreementSelected = false;
            }
            else {
                mBtnSelectAgreement.setImageResource(R.drawable.pellatro_agreement_select);
                isAgreementSelected = true;
            }
        }
        else if ( v.getId() == R.id.phone_agreement_content ) {
            ProtocolView.start(mContext, "https://api.sdk.example/page/register_protocol.html", "");
        }
    }

    //切换中英文图片
    private void doSwitchPicture(String stringLanguage)
    {
        if(mBtnLogo == null){
            return;
        }

        int ori = mContext.getResources().getConfiguration().orientation;

        // Landscape or portrait picks the plain or _port drawable, and a language starting with
        // "zh" picks the drawable without _en.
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

}
