/*
 * Runs a two-step password reset: first a verification code is requested for an email address,
 * then the address, code and new password are submitted. Both steps call the handler's obtainData,
 * the second with the view class as an extra argument. The constructor registers the view on the
 * default EventBus and adds an EventBusAttachListener for attach-state changes. A posted
 * CountTimeWrap event reaches startCountTime, which disables the send button and counts sixty
 * seconds down on its label.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.feature.base.handler.SEResetPassViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AnimationUtils;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.view.EventBusAttachListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SEResetPassView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private SEResetPassViewHandler mHandler;

    private LinearLayout bConfirm, bSend2Mail;
    private EditText eMail, eVerify, ePwd;
    private ImageView bBack;
    private TextView tSend2Mail;


    // 记录点击屏幕的上次时间
    private long lastClickTime = 0;

    public SEResetPassView(Context context) {
        super(context);
        mContext = context;
        mHandler = SEResetPassViewHandler.getInstance();
        mHandler.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.se_support_reset_pass, this);
        initView();
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        addOnAttachStateChangeListener(new EventBusAttachListener());
    }

    private void initView() {
        bBack = findViewById(R.id.se_back);
        eMail = findViewById(R.id.et_mail);
        eVerify = findViewById(R.id.et_verify);
        ePwd = findViewById(R.id.et_pwd);
        bSend2Mail = findViewById(R.id.ll_send_mail);
        tSend2Mail = findViewById(R.id.tv_send_mail);
        bConfirm = findViewById(R.id.se_confirm);
        AnimationUtils.setTouchAnim(bBack, bSend2Mail, bConfirm);
        setViewClickTool(bBack, bSend2Mail, bConfirm);
    }

    private void setViewClickTool(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.se_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.ll_send_mail) {
            // Send and confirm share lastClickTime, so a send tap also throttles a confirm tap
            // that follows it closely.
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String mail = eMail.getText().toString();
            if (FormatCheckUtils.isEmptyInput(mail)) {
                return;
            }

            if (!FormatCheckUtils.isEmailAddress(mail)) {
                return;
            }

            Map<String, String> info = new HashMap<>();
            info.put("mail_addr", mail);
            // Only the address is sent here, through the single-argument obtainData overload.
            mHandler.obtainData(info);

        } else if (view.getId() == R.id.se_confirm) {
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String mail = eMail.getText().toString();
            String verify = eVerify.getText().toString();
            String pwd = ePwd.getText().toString();
            // Confirm needs all three fields non-empty and a valid address, and the password is
            // hashed before sending.
            if (FormatCheckUtils.isAnyEmptyInput(new String[]{mail, verify, pwd})) {
                return;
            }

            if (!FormatCheckUtils.isEmailAddress(mail)) {
                return;
            }

            Map<String, String> info = new HashMap<>();
            info.put("mail_addr", mail);
            info.put("code", verify);
            info.put("password", Md5Utils.md5Digest(pwd));
            // This overload also receives this view's class along with the map.
            mHandler.obtainData(info, SEResetPassView.class);
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which the view and timer updates below
     * need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startCountTime(SEResetPassView.CountTimeWrap wrap) {
        bSend2Mail.setEnabled(false);
        // The timer runs for 60000 ms and ticks every 1000 ms; integer division drops the
        // fraction, so 45800 ms left shows "45s".
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tSend2Mail.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the timer finishes, the original label comes back and the button is enabled
                // again for another request.
                tSend2Mail.setText(mContext.getString(R.string.se_send_email));
                bSend2Mail.setEnabled(true);
            }
        }.start();
    }


    /**
     * An empty event type; the type alone routes the post to startCountTime.
     */
    public static class CountTimeWrap {
    }
}
