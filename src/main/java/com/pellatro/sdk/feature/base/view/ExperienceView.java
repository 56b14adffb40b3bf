/*
 * Builds the trial-play prompt panel and routes its three controls. The tip text shows the
 * remaining trial time from the shared ExperienceViewHandler singleton. Cancel closes the tip
 * dialog, the trial button shows a waiting dialog and starts the handler's data request, and
 * become-member switches to the support become-member view. Other code can call adjustView
 * afterwards to turn the panel into a become-member prompt.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.feature.base.handler.ExperienceViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.Locale;

public class ExperienceView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ExperienceViewHandler mViewHandler;

    private TextView mTxCancel;
    private TextView mTxExperience;
    private TextView mTxExperienceBeMember;
    private TextView mTxTip;

    public ExperienceView(Context context) {
        super(context);
        mContext = context;
        mViewHandler = ExperienceViewHandler.getInstance();

        LayoutInflater.from(context).inflate(R.layout.pellatro_experience, this);
        initView();
    }

    private void initView() {
        mTxCancel = (TextView) findViewById(R.id.experience_cancel);
        mTxExperience = (TextView) findViewById(R.id.experience_experience);
        mTxExperienceBeMember = (TextView) findViewById(R.id.experience_be_member);
        mTxTip = (TextView) findViewById(R.id.experience_tip);

        mTxCancel.setOnClickListener(this);
        mTxExperience.setOnClickListener(this);
        mTxExperienceBeMember.setOnClickListener(this);

        // A saved language of "DEFAULT" falls back to the device locale's language code, and any
        // other saved value is passed on as it is.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            doSwitchText(Locale.getDefault().getLanguage());
        }else {
            doSwitchText(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.experience_cancel) {
            ViewManager.getInstance().dismissTipDialog();
        } else if (view.getId() == R.id.experience_experience) {
            // The waiting dialog is shown before the request starts, so it is already up while the
            // handler fetches.
            mViewHandler.showWaitingDialog(mContext);
            mViewHandler.obtainData(null);
        } else if (view.getId() == R.id.experience_be_member) {
            // Closes this prompt before opening the become-member view.
            ViewManager.getInstance().dismissTipDialog();
            ViewManager.getInstance().showSupportBeMemberView();
        }
    }

    /**
     * 隐藏“试玩”按钮，显示“成为会员”按钮并更换提示文字
     */
    public void adjustView() {
        mTxExperience.setVisibility(View.GONE);
        mTxExperienceBeMember.setVisibility(View.VISIBLE);
        mTxTip.setText(getResources().getString(R.string.pellatro_experience_tip_content));
    }

    /**
     * Builds the tip text by formatting the remaining trial time into the localized template
     * string. It then colours one character, whose position depends on the template's length.
     */
    private void doSwitchText(String language) {
        // 设置试玩时长样式
        SpannableString playTime = new SpannableString(mViewHandler.getRemainingExperienceTime());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f96927"));
        // Colours only the first character of the remaining-time string.
        playTime.setSpan(foregroundColorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String content = getResources().getString(R.string.pellatro_experience_tip_content_with_time);
        SpannableString tipContent = new SpannableString(String.format(content, playTime));

        // 设置数字颜色样式
        if (content.length() <= 55) {
            tipContent.setSpan(new ForegroundColorSpan(Color.parseColor("#f96927")), 15, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (content.length() > 55 & content.length() <= 130) {
            tipContent.setSpan(new ForegroundColorSpan(Color.parseColor("#f96927")), 62, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            tipContent.setSpan(new ForegroundColorSpan(Color.parseColor("#f96927")), 74, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTxTip.setText(tipContent);
    }
}
