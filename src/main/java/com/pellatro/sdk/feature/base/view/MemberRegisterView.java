/*
 * Builds the account-name registration screen: account, password and mail fields, a password
 * visibility switch, an agreement checkbox, and links back, to support and to the protocol page.
 * All clicks go through onClick, which drops a click whenever FeatureUtils.isMisTouch reports true
 * for the last accepted click time. A commit with every field filled and the agreement ticked
 * builds a parameter map. The map holds the MD5 digest of the password and, when the latest stored
 * account is a visitor, its uid; it is passed to the shared MemberRegisterViewHandler singleton
 * after the digest and mail are copied into TempInfo. The logo drawable is picked once, at
 * construction, from the stored language setting and the screen orientation.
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
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.handler.MemberRegisterViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MemberRegisterView extends LinearLayout implements View.OnClickListener {

    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private ImageButton mPasswordShowSwitch;
    private EditText mRegisterAccount;
    private EditText mRegisterPassword;
    private EditText mRegisterMail;
    private TextView mTxCommit;
    private TextView mAgreement;
    private ImageView mBtnSelectAgreement;

    private LinearLayout mTxMeetProblem;
    private LinearLayout mBack;

    private MemberRegisterViewHandler mViewHandler;

    /**
     * Starts true, so the agreement counts as accepted until the user unticks it; the commit
     * branch refuses to send a request while it is false.
     */
    private boolean isAgreementSelected = true;
    /**
     * True while the password is shown as plain text, matching the visible-password input type set
     * in initView; each press of the switch flips it.
     */
    private boolean isShowPassword = true;

    private Context mContext;

    /**
     * Time of the last click that got past the isMisTouch check, and the value that check is
     * given; it is 0 before any click.
     */
    private long mLastOnclickTime = 0;

    public MemberRegisterView(Context context) {
        super(context);

        mContext = context;
        // The handler is a process-wide singleton, so writing the context here replaces whatever
        // context an earlier view stored in it.
        mViewHandler = MemberRegisterViewHandler.getInstance();
        mViewHandler.mContext = mContext;

        LayoutInflater.from(context).inflate(R.layout.pellatro_member_register, this);

        initView();
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton)findViewById(R.id.pellatro_logo);
        mRegisterAccount = (EditText) findViewById(R.id.register_account);
        mRegisterPassword = (EditText) findViewById(R.id.register_password);
        mRegisterMail = (EditText) findViewById(R.id.register_mail);
        mTxCommit = (TextView) findViewById(R.id.register_commit);
        mAgreement = (TextView) findViewById(R.id.register_agreement);
        mTxMeetProblem = (LinearLayout) findViewById(R.id.meet_problem);
        mPasswordShowSwitch = (ImageButton) findViewById(R.id.password_show_switch);
        mBtnSelectAgreement = (ImageView) findViewById(R.id.register_agreement_select);

        mAgreement.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxCommit.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);
        mBtnSelectAgreement.setOnClickListener(this);

        // The password starts visible, in step with isShowPassword starting true.
        mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);


        // A stored value of "DEFAULT" means follow the device locale's language; any other stored
        // value is used as the language code directly.
        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            doSwitchPicture(Locale.getDefault().getLanguage());
        }
        else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        // A rejected click returns before mLastOnclickTime is updated, so only accepted clicks
        // move the reference time.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();

        // The single | evaluates both id comparisons and gives the same result as ||; both back
        // controls return to the previous screen.
        if ( v.getId() == R.id.phone_back | v.getId() == R.id.real_back ) {

            ViewManager.getInstance().returnPreviousView();
        }
        else if ( v.getId() == R.id.register_commit ) {
            String[] inputData = new String[3];
            inputData[0] = mRegisterAccount.getText().toString();
            inputData[1] = mRegisterPassword.getText().toString();
            inputData[2] = mRegisterMail.getText().toString();

            // A blank account, password or mail ends the commit here, before the agreement check
            // and before any request is built.
            if ( FormatCheckUtils.isAnyEmptyInput(inputData) ) {
                return;
            }
            else {

                if(isAgreementSelected) {

                    Map<String, String> p = new HashMap<>();

                    //只要存在 uid, 就要在登陆时带上

                    AccountBean bean = AccountUtils.getInstance().selectLatestAccount();

                    // A uid is added only when the most recent stored account exists, has a
                    // non-null user id and is of the visitor type; any other account adds nothing.
                    if ( bean != null && bean.getUserId() != null && bean.getAccountType().equals(AccountBean.AccountType.VISITOR.getType())) {
                        ToastUtils.showWhenDebug("会员注册时存在uid：" + bean.getUserId());
                        p.put("uid", bean.getUserId());
                    }

                    // login_type "1" marks the account-name form in these views, while the
                    // phone-number requests send "2".
                    p.put("login_type", "1");
                    p.put("plat_user_name", mRegisterAccount.getText().toString());
                    p.put("password", Md5Utils.md5Digest(mRegisterPassword.getText().toString()));

                    // The same MD5 digest that is sent as password is also kept in this static
                    // TempInfo field, and the mail in another, so both outlive this view.
                    TempInfo.memberRegisterPassword = Md5Utils.md5Digest(mRegisterPassword.getText().toString());

                    p.put("mail_addr", mRegisterMail.getText().toString());

                    TempInfo.memberRegisterMail = mRegisterMail.getText().toString();

                    // Sending the map through the handler is the last step; this view does nothing
                    // with the result itself.
                    mViewHandler.obtainData(p);
                }
                else {
                    ToastUtils.show(getResources().getString(R.string.pellatro_not_agreed_agreement));

                    return;
                }
            }

        }
        else if ( v.getId() == R.id.meet_problem ) {
            ViewManager.getInstance().showSupportView();
        }
        else if ( v.getId() == R.id.password_show_switch ) {
            // When the password is shown, switch to masked input with the hide icon; otherwise go
            // back to visible text with the show icon, then flip the flag.
            if ( isShowPassword ) {
                mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_hide_pass);
            }
            else {
                mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_show_pass);
            }
            isShowPassword = !isShowPassword;
        }
        else if ( v.getId() == R.id.register_agreement ) {
            ProtocolView.start(mContext, "https://api.sdk.example/page/register_protocol.html", "");
        }
        else if ( v.getId() == R.id.register_agreement_select ) {
            // Toggling only swaps the icon and the flag; the flag is read again on the next commit
            // click.
            if ( isAgreementSelected ) {
                mBtnSelectAgreement.setImageResource(R.drawable.pellatro_agreement_unselect);
                isAgreementSelected = false;
            }
            else {
                mBtnSelectAgreement.setImageResource(R.drawable.pellatro_agreement_select);
                isAgreementSelected = true;
            }
        }
    }

    //切换中英文图片
    private void doSwitchPicture(String stringLanguage)
    {
        // Returns early when the layout has no logo view.
        if(mBtnLogo == null){
            return;
        }

        int ori = mContext.getResources().getConfiguration().orientation;

        // Orientation picks the landscape or _port drawable, and the language picks the plain or
        // _en one: "zh" in portrait gives pellatro_main_logo_port, "en" in landscape gives
        // pellatro_main_logo_en.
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
