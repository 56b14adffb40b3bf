/*
 * Shows a form that turns the latest account into a member account. It displays that account's uid
 * and takes a user name, password and email, which go to the handler with login type "1". A switch
 * button toggles the password field between visible and hidden input types. The logo is chosen
 * from the saved language, or the device locale when that is "DEFAULT", and from the screen
 * orientation. One throttle check runs before every click branch.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.feature.base.handler.SupportBeMemberViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SupportBeMemberView extends LinearLayout implements View.OnClickListener {


    private Context mContext;

    private LinearLayout mBack;
    private ImageButton mBtnBack, mBtnLogo;
    private TextView mTxUid, mTxConfirm;
    private EditText mAccount, mPassword, mMailAddress;
    private ImageButton mPasswordShowSwitch;
    /**
     * True means the password is currently visible, which matches the input type set in initView.
     */
    private boolean isShowPassword = true;

    // 记录点击屏幕的上次时间
    private long mLastOnclickTime = 0;

    private SupportBeMemberViewHandler mViewHandler;

    public SupportBeMemberView(Context context) {
        super(context);

        mContext = context;

        mViewHandler = SupportBeMemberViewHandler.getInstance();

        mViewHandler.mContext = mContext;

        LayoutInflater.from(context).inflate(
                R.layout.pellatro_support_be_member, this);

        initView();
    }

    private void initView() {
        mBack = (LinearLayout) this.findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) this.findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) this.findViewById(R.id.pellatro_logo);
        mTxUid = (TextView) this.findViewById(R.id.support_be_member_account);
        mAccount = (EditText) this.findViewById(R.id.be_member_account);
        mPassword = (EditText) this.findViewById(R.id.be_member_password);
        mMailAddress = (EditText) this.findViewById(R.id.be_member_mailAddress);
        mTxConfirm = (TextView) this.findViewById(R.id.be_member_confirm);
        mPasswordShowSwitch = (ImageButton) this.findViewById(R.id.password_show_switch);
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxConfirm.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);

        // The uid shown here is what confirm later sends as "uid", so the label doubles as stored
        // state.
        String uid = mViewHandler.getLatestAccountUid();
        mTxUid.setText(uid);

        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // -根据当前语言不同而更换图片
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            // 判断用户手机语言
            String language = Locale.getDefault().getLanguage();
            // Locale.getLanguage() returns a code such as "zh" or "en", which doSwitchPicture
            // matches by prefix.
            doSwitchPicture(language);
        } else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View view) {
        // The throttle covers every click, including back and the password toggle, so a quick
        // second tap on any control is ignored.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }

        mLastOnclickTime = System.currentTimeMillis();

        // Both back controls lead to the previous view; the non-short-circuit | evaluates both
        // comparisons but gives the same result as ||.
        if (view.getId() == R.id.phone_back | view.getId() == R.id.real_back) {// 返回上以界面
            ViewManager.getInstance().returnPreviousView();

        } else if (view.getId() == R.id.be_member_confirm) {// 确定按钮

            // Stops if the account, password or email field is empty; no email format check runs
            // on this form.
            if (FormatCheckUtils.isAnyEmptyInput(new String[]{
                    mAccount.getText().toString(),
                    mPassword.getText().toString(),
                    mMailAddress.getText().toString()
            })) {
                return;
            }

            Map<String, String> info = new HashMap<>();
            info.put("login_type", "1");
            info.put("plat_user_name", mAccount.getText().toString());
            info.put("password", Md5Utils.md5Digest(mPassword.getText().toString()));
            // The same digest is also stored in TempInfo.beMemberPassword, a static field other
            // code can read after this request.
            TempInfo.beMemberPassword = Md5Utils.md5Digest(mPassword.getText().toString());
            info.put("uid", mTxUid.getText().toString());
            info.put("mail_addr", mMailAddress.getText().toString());

            mViewHandler.obtainData(info);
        } else if (view.getId() == R.id.password_show_switch) {
            // When the password is visible, it switches to hidden input and the hide icon;
            // otherwise it switches back, then the flag flips.
            if (isShowPassword) {
                mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_hide_pass);
            } else {
                mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_show_pass);
            }
            isShowPassword = !isShowPassword;
        }
    }

    private void doSwitchPicture(String language) {

        // Returns early if the logo button was not found in the layout.
        if (mBtnLogo == null) {
            return;
        }

        // 检测横屏,竖屏,中文和英文
        int orientation = mContext.getResources().getConfiguration().orientation;
        // Landscape gets the wide logos; any other orientation gets the "_port" variants.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Any code starting with "zh", such as "zh" or "zh_TW", picks the Chinese logo, and
            // every other language picks the English one.
            if (language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        } else {
            if (language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }
}
