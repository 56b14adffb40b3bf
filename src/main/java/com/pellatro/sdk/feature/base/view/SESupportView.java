/*
 * Shows a support menu with back, bind-email, reset-password and contact buttons, each given a
 * lambda in initView. Bind-email sends the handler's visitor username with login type "0", or
 * shows a toast asking for a visitor login first when that name is empty. Reset-password asks
 * ViewManager for the reset screen. Contact opens the configured URL through an ACTION_VIEW
 * intent.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.feature.base.handler.SESupportHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AnimationUtils;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SESupportView extends LinearLayout {

    private Context mContext;
    private SESupportHandler mHandler;

    private ImageView bBack;
    private TextView bBindMail, bResetPwd, bContactCS;
    // 记录点击屏幕的上次时间
    private long lastClickTime = 0;


    public SESupportView(Context context) {
        super(context);
        mContext = context;

        mHandler = SESupportHandler.getInstance();
        mHandler.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.se_support, this);
        initView();
    }

    private void initView() {
        bBack = findViewById(R.id.se_back);
        bBindMail = findViewById(R.id.support_bind_mail);
        bResetPwd = findViewById(R.id.support_reset_pass);
        bContactCS = findViewById(R.id.support_contact_us);
        // 设置动画点击
        AnimationUtils.setTouchAnim(bBack, bBindMail, bResetPwd, bContactCS);
        bBack.setOnClickListener(view -> ViewManager.getInstance().returnPreviousView());
        bBindMail.setOnClickListener(view -> {
            // Only the bind-email button is throttled here; the other three react to every tap.
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // An empty visitor username means there is no visitor account yet, so nothing is sent.
            if (mHandler.getVisitorUsername().equals("")) {
                ToastUtils.show(mContext.getString(R.string.se_is_visitor_login_before));
                return;
            }
            Map<String, String> info = new HashMap<>();
            info.put("login_type", "0");
            info.put("plat_user_name", mHandler.getVisitorUsername());
            // Logs the map under the "supporttag" tag before it goes to the handler.
            Log.d("supporttag", info.toString());
            mHandler.obtainData(info);
        });
        bResetPwd.setOnClickListener(view -> {
            ViewManager.getInstance().showSEResetPassView();
        });
        bContactCS.setOnClickListener((View v) -> {
            // An empty configured URL leaves the contact button doing nothing.
            if (!SdkConfig.getContact_us_url().equals("")) {
                //通过Uri.parse方法，将目标字符串转换成Uri对象
                Uri uri = Uri.parse(SdkConfig.getContact_us_url());
                //通过Intent构造器，设置跳转页面为系统默认浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // startActivity throws ActivityNotFoundException when no app can handle the
                // intent; catching it keeps the tap from crashing the host app.
                try {
                    //调用startActivity方法发送意图给系统
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
