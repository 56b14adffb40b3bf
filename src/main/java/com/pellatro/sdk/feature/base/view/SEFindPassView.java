/*
 * Builds the forgot-password screen. The constructor points the shared SEFindPassViewHandler at
 * this context, inflates the layout, wires the support, back and confirm buttons, and picks a logo
 * by language. Confirm checks the typed e-mail and passes it to the handler under the key
 * mail_addr. The view also registers itself on the default EventBus. A CountTimeWrap posted there
 * starts a 60-second lockout of the confirm button on the main thread. An EventBusAttachListener
 * is added for attach-state changes.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.feature.base.handler.SEFindPassViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AnimationUtils;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.view.EventBusAttachListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forget password frame
 */
public class SEFindPassView extends LinearLayout implements View.OnClickListener {

    private SEFindPassViewHandler mHandler;
    private Context mContext;

    private LinearLayout bSupport;
    private LinearLayout bBack;
    private EditText eMail;
    private ImageView logo;

    private RelativeLayout bConfirm;
    private TextView tCountTime;

    // Prevent fast clicking
    private long lastClickTime = 0;

    public SEFindPassView(Context context) {
        super(context);
        mContext = context;

        mHandler = SEFindPassViewHandler.getInstance();
        // The handler is one shared instance, so this assignment replaces any context set by a
        // view built earlier.
        mHandler.mContext = mContext;

        LayoutInflater.from(context).inflate(R.layout.se_find_pass, this);

        initView();

        // The check is needed because EventBus rejects registering the same subscriber twice.
        // startCountTime only receives events while this registration holds.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        addOnAttachStateChangeListener(new EventBusAttachListener());
    }

    private void initView() {
        logo = findViewById(R.id.se_logo);
        bSupport = findViewById(R.id.se_support);
        bConfirm = findViewById(R.id.se_confirm);
        bBack = findViewById(R.id.se_back);
        eMail = findViewById(R.id.se_email);
        tCountTime = findViewById(R.id.se_count_time);
        // The countdown text stays hidden until startCountTime runs.
        tCountTime.setVisibility(GONE);

        AnimationUtils.setTouchAnim(bSupport, bConfirm, bBack);

        setViewClickTool(bSupport, bConfirm, bBack);

        // A stored language of DEFAULT means the device locale's language is used. Any other
        // stored value is passed on as is, so for example zh-TW picks the zh logo.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        } else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    private void setViewClickTool(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.se_support) {
            ViewManager.getInstance().showSESupportView();
        } else if (view.getId() == R.id.se_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.se_confirm) {
            // The early return happens before lastClickTime is updated. A rejected tap therefore
            // does not push the throttle window forward.
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            // An empty or malformed address ends the click here, and no request is sent.
            if (FormatCheckUtils.isEmptyInput(eMail.getText().toString())) return;
            if (!FormatCheckUtils.isEmailAddress(eMail.getText().toString())) return;

            Map<String, String> map = new HashMap<>();
            map.put("mail_addr", eMail.getText().toString());
            mHandler.obtainData(map);
        }
    }

    /**
     * Only the language prefix decides the logo. A value starting with zh gets the zh drawable,
     * and any other value, such as en, gets the English drawable. If logo was not found in the
     * layout, nothing is set.
     */
    private void doSwitchPicture(String nowLanguage) {
        if (logo == null) {
            return;
        }
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (nowLanguage.startsWith("zh")) {
                logo.setImageResource(R.drawable.pellatro_main_logo_port);
            } else {
                logo.setImageResource(R.drawable.pellatro_main_logo_en_port);
            }
        } else {
            if (nowLanguage.startsWith("zh")) {
                logo.setImageResource(R.drawable.pellatro_main_logo_port);
            } else {
                logo.setImageResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }

    /**
     * This runs on the main thread because it touches views. It disables confirm and shows the
     * seconds left, using integer division. For example, onTick at 59400 ms remaining shows 59s.
     * onFinish hides the text and re-enables confirm. Each event starts a new, independent timer.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void startCountTime (CountTimeWrap countTime) {
        tCountTime.setVisibility(VISIBLE);
        bConfirm.setEnabled(false);
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                tCountTime.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                tCountTime.setVisibility(GONE);
                bConfirm.setEnabled(true);
            }
        }.start();
    }

    /**
     * This is an empty marker type: posting an instance of it on the default EventBus triggers
     * startCountTime.
     */
    public static class CountTimeWrap {
    }
}
