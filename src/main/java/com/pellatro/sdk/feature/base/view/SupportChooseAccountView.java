/*
 * Lets the user choose between a phone account and a member account for a support task, then opens
 * the next screen through ViewManager. TempInfo.isSupportBindMail picks the bind-mail screen over
 * the reset-password screen, and the boolean passed tells phone (true) from member (false).
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.main.ViewManager;

public class SupportChooseAccountView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mBack;
    private TextView mTxPhoneLogin, mTxMemberLogin;
    private ImageButton mBtnBack;

    public SupportChooseAccountView(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.pellatro_support_choose_account, this);
        initView();
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mTxPhoneLogin = (TextView) findViewById(R.id.support_phone_login);
        mTxMemberLogin = (TextView) findViewById(R.id.support_member_login);
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxPhoneLogin.setOnClickListener(this);
        mTxMemberLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both back controls only return to the previous view; nothing is stored here.
        if ((v.getId() == R.id.phone_back) | (v.getId() == R.id.real_back)) {
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId() == R.id.support_phone_login) {
            // The same flag check runs in both branches, so the value of isSupportBindMail at tap
            // time decides where both choices lead.
            if (TempInfo.isSupportBindMail) {
                ViewManager.getInstance().showSupportBindMailView(true);
            } else {
                ViewManager.getInstance().showSupportResetPassView(true);
            }
        } else if (v.getId() == R.id.support_member_login) {
            if (TempInfo.isSupportBindMail) {
                ViewManager.getInstance().showSupportBindMailView(false);
            } else {
                ViewManager.getInstance().showSupportResetPassView(false);
            }
        }
    }
}
