/*
 * Builds the SDK's main login panel and routes its buttons. Trial play and Facebook or Google
 * sign-in go through the shared MainViewHandler, while phone, member login and support open other
 * views through ViewManager. The constructor binds the handler to this context as both context and
 * activity, and sets up Twitter before the layout is inflated. Setup then picks a logo for the
 * language and orientation, may disable the trial button, and shows only the third-party buttons
 * that SdkConfig lists.
 */
package com.pellatro.sdk.feature.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.feature.base.handler.MainViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Arrays;
import java.util.Locale;

public class MainView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private MainViewHandler mViewHandler;

    private ImageView mBtnLogo;
    private ImageButton mBtnExperience;
    private ImageButton mBtnPhone;
    private ImageButton mBtnMember;
    private LinearLayout mBtnFacebook;
    private LinearLayout mBtnGoogle;
    private LinearLayout mTxProblem;

    public MainView(Context context) {
        super(context);
        mContext = context;
        mViewHandler = MainViewHandler.getInstance();
        mViewHandler.context = mContext;
        // The context must be an Activity, since any other Context makes this cast throw
        // ClassCastException.
        mViewHandler.activity = (Activity) mContext;
        mViewHandler.doInitTwitter();

        LayoutInflater.from(context).inflate(R.layout.pellatro_main, this);
        initView();
    }

    private void initView() {
        mBtnLogo = (ImageView) findViewById(R.id.pellatro_logo);
        mBtnExperience = (ImageButton) findViewById(R.id.main_experience);
        mBtnPhone = (ImageButton) findViewById(R.id.main_phone);
        mBtnMember = (ImageButton) findViewById(R.id.main_member);
        mBtnFacebook = (LinearLayout) findViewById(R.id.main_facebook);
        mBtnGoogle = (LinearLayout) findViewById(R.id.main_google);
        mTxProblem = (LinearLayout) findViewById(R.id.main_problem);

        mBtnExperience.setOnClickListener(this);
        mBtnPhone.setOnClickListener(this);
        mBtnMember.setOnClickListener(this);
        mBtnFacebook.setOnClickListener(this);
        mBtnGoogle.setOnClickListener(this);
        mBtnPhone.setOnClickListener(this);
        mTxProblem.setOnClickListener(this);

        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        } else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
        // When disabled, the trial button gets the disabled background and stops taking clicks,
        // though its listener stays registered.
        if (mViewHandler.needDisableExperience()) {
            mBtnExperience.setBackground(getResources().getDrawable(R.drawable.pellatro_main_experience_disable));
            mBtnExperience.setClickable(false);
        }

        // INVISIBLE keeps the space of both buttons in the layout, so hidden buttons leave gaps
        // instead of shifting the others.
        mBtnGoogle.setVisibility(View.INVISIBLE);
        mBtnFacebook.setVisibility(View.INVISIBLE);
        // If SdkConfig throws, for example because the backend init has not yet returned, both
        // buttons stay hidden and showWhenDebug reports it.
        try {
            // The match is on the exact, case-sensitive names "Google" and "Facebook" in the
            // returned array.
            if (Arrays.asList(SdkConfig.getThirdPartyLogin()).contains("Google")) {
                mBtnGoogle.setVisibility(View.VISIBLE);
            }
            if (Arrays.asList(SdkConfig.getThirdPartyLogin()).contains("Facebook")) {
                mBtnFacebook.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showWhenDebug("后台初始化还未返回就打开了登录面板");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_experience) {
            mViewHandler.showExperienceView();
        } else if (view.getId() == R.id.main_phone) {
            ViewManager.getInstance().showPhoneView();
        } else if (view.getId() == R.id.main_member) {
            ViewManager.getInstance().showMemberLoginView();
        } else if (view.getId() == R.id.main_facebook) {
            mViewHandler.doFacebookLoginIn(false);
        } else if (view.getId() == R.id.main_google) {
            mViewHandler.doGoogleLoginIn();
        } else if (view.getId() == R.id.main_problem) {
            ViewManager.getInstance().showSupportView();
        }
    }

    /**
     * Chooses one of four logos, from whether the screen is in landscape and whether the language
     * code starts with "zh". For example, "zh" in portrait picks the Chinese portrait logo, and
     * "en" in landscape picks the English landscape logo.
     */
    private void doSwitchPicture(String language) {
        // Returns without change when the layout has no logo view.
        if (mBtnLogo == null) {
            return;
        }
        // Any orientation other than landscape, including undefined, uses the portrait images.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (language.startsWith("zh")) {
                mBtnLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pellatro_main_logo));
            } else {
                mBtnLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pellatro_main_logo_en));
            }
        } else {
            if (language.startsWith("zh")) {
                mBtnLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pellatro_main_logo_port));
            } else {
                mBtnLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pellatro_main_logo_en_port));
            }
        }
    }
}
