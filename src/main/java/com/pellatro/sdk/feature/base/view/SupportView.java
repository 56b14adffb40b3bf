/*
 * A support screen inflated into this LinearLayout: two back controls return to the previous view,
 * and the bind-mail and reset-password choices both open the same account-type chooser. The
 * chooser cannot tell the two flows apart by itself, so each choice first records which one was
 * picked in the shared TempInfo.isSupportBindMail flag.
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

/**
 * 遇到问题：选择绑定邮箱或重置密码，再选择账号类型(SupportChooseAccountView)
 */
public class SupportView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private TextView mTxBindMail, mTxResetPass;

    public SupportView(Context context) {
        super(context);
        this.mContext = context;
        // Inflating with this as root attaches the layout's children here; initView must run after
        // it, or its findViewById calls find nothing.
        LayoutInflater.from(context).inflate(R.layout.pellatro_support, this);
        initView();
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mTxBindMail = (TextView) findViewById(R.id.support_bind_mail);
        mTxResetPass = (TextView) findViewById(R.id.support_reset_pass);
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxBindMail.setOnClickListener(this);
        mTxResetPass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either back control leads to the same result, one step back to the previous view.
        if ((v.getId() == R.id.phone_back) | (v.getId() == R.id.real_back)) {
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId() == R.id.support_bind_mail) {
            // 绑定邮箱流程
            TempInfo.isSupportBindMail = true;
            // The flag is set before the chooser opens so that the next screen reads the choice
            // just made.
            ViewManager.getInstance().showSupportChooseAccountView();
        } else if (v.getId() == R.id.support_reset_pass) {
            // 重置密码流程
            TempInfo.isSupportBindMail = false;
            ViewManager.getInstance().showSupportChooseAccountView();
        }
    }
}
