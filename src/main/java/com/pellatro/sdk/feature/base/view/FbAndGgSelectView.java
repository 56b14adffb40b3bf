/*
 * Lets the user upgrade through either a Facebook or a Google sign-in and hands each choice to the
 * shared MainViewHandler. Two back controls return to the previous view in ViewManager. Clicks are
 * debounced against the time of the last accepted click.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.feature.base.handler.MainViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FeatureUtils;

public class FbAndGgSelectView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Time in milliseconds of the last accepted click. It stays zero until the first one, so the
     * first click is compared against zero.
     */
    private long mLastOnclickTime = 0L;

    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private TextView mTxLoginIn;
    private LinearLayout mTxMeetProblem;
    private RadioButton mRegisterAgreement;
    private EditText mRegisterPassword;
    private  ImageButton mPasswordShowSwitch;
    private EditText mSMSCode;
    private LinearLayout facebook_upgrade,google_upgrade;
    private boolean isShowPassword = true;

    public FbAndGgSelectView(Context context) {
        super(context);
        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.pellatro_fbandgg_select, this);
        initView();
    }

    private void initView(){
        mBtnBack = (ImageButton) this.findViewById(R.id.real_back);
        mBack = (LinearLayout) this.findViewById(R.id.phone_back);
        facebook_upgrade = (LinearLayout) this.findViewById(R.id.facebook_upgrade);
        google_upgrade = (LinearLayout) findViewById(R.id.google_upgrade);

        mBtnBack.setOnClickListener(this);
        mBack.setOnClickListener(this);
        facebook_upgrade.setOnClickListener(this);
        google_upgrade.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // FeatureUtils.isMisTouch judges the click from the last accepted time. A rejected click
        // leaves the timestamp untouched, so only accepted clicks move the window.
        if (FeatureUtils.isMisTouch(mLastOnclickTime)) {
            return;
        }
        mLastOnclickTime = System.currentTimeMillis();

        if (view.getId() == R.id.phone_back|view.getId() == R.id.real_back){
            ViewManager.getInstance().returnPreviousView();
        }else  if (view.getId() == R.id.facebook_upgrade){
            // Passes false to the Facebook sign-in, as the main panel does as well.
            MainViewHandler.getInstance().doFacebookLoginIn(false);
        }else  if (view.getId() == R.id.google_upgrade){
            MainViewHandler.getInstance().doGoogleLoginIn();
        }
    }
}
