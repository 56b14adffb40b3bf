/*
 * Collects an account name, password and email to upgrade a Facebook- or Google-linked account,
 * showing the social account type and name at the top. The constructor writes its context into the
 * shared FbAndGgUpgradeViewHandler singleton before inflating, so the handler uses whichever
 * upgrade view was created last. Confirm sends the filled fields, with the user id from the given
 * AccountBean, to the handler. The back controls return to the previous view, and a switch toggles
 * password visibility.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.handler.FbAndGgUpgradeViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

public class FbAndGgUpgradeView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private AccountBean accountBean;
    private FbAndGgUpgradeViewHandler mViewHandler;
    private long mLastOnclickTime = 0L;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private TextView upgrade_type,upgrade_uid,upgrade_confirm;
    private EditText upgrade_account,upgrade_password,upgrade_email;
    private ImageButton mPasswordShowSwitch;
    /**
     * True while the password field shows plain text. It starts true to match the visible input
     * type set in initView.
     */
    private boolean isShowPassword = true;

    public FbAndGgUpgradeView(Context context, AccountBean accountBean) {
        super(context);
        this.mContext = context;
        this.accountBean = accountBean;
        mViewHandler = FbAndGgUpgradeViewHandler.getInstance();
        mViewHandler.context = context;

        LayoutInflater.from(context).inflate(R.layout.pellatro_fbandgg_upgrade, this);
        initView();
    }

    private void initView(){
        mBtnBack = (ImageButton) this.findViewById(R.id.real_back);
        mBack = (LinearLayout) this.findViewById(R.id.phone_back);
        upgrade_type = (TextView) this.findViewById(R.id.upgrade_type);
        upgrade_uid  = (TextView) this.findViewById(R.id.upgrade_uid);

        // Capitalizes the first letter of the account type and adds a trailing space, so "google"
        // becomes "Google ". The type must not be empty, because substring(0, 1) throws on an
        // empty string.
        upgrade_type.setText(accountBean.getAccountType().substring(0, 1).toUpperCase() +accountBean.getAccountType().substring(1)+" ");
        upgrade_uid.setText(TempInfo.socialAccountName);

        upgrade_account = (EditText) this.findViewById(R.id.upgrade_account);
        upgrade_password = (EditText) this.findViewById(R.id.upgrade_password);
        upgrade_email =(EditText) this.findViewById(R.id.upgrade_email);

        mPasswordShowSwitch = (ImageButton) this.findViewById(R.id.password_show_switch);
        upgrade_confirm = (TextView) this.findViewById(R.id.upgrade_confirm);

        mBtnBack.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mPasswordShowSwitch.setOnClickListener(this);
        // The password starts visible, and the switch flips between this type and the masked one.
        upgrade_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        upgrade_email.setOnClickListener(this);
        upgrade_confirm.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();

        if (view.getId() == R.id.phone_back|view.getId() == R.id.real_back){
            ViewManager.getInstance().returnPreviousView();
        }else if (view.getId() == R.id.password_show_switch) {
            // 点击显示密码按钮
            if (isShowPassword) {
                upgrade_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_show_pass);
            } else {
                upgrade_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_hide_pass);
            }
            isShowPassword = !isShowPassword;
        }else  if (view.getId() == R.id.upgrade_confirm){
            // If any of the three fields is empty, nothing is sent and no message is shown here.
            if (!FormatCheckUtils.isAnyEmptyInput(
                    new String[]{upgrade_account.getText().toString(),upgrade_password.getText().toString(),upgrade_email.getText().toString()})) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", accountBean.getUserId());
                params.put("plat_user_name", upgrade_account.getText().toString());
                // Only the MD5 digest from Md5Utils is put in the request, not the typed password.
                params.put("password",  Md5Utils.md5Digest(upgrade_password.getText().toString()));
                params.put("mail_addr", upgrade_email.getText().toString());
                mViewHandler.obtainData(params);
            }
        }
    }
}
