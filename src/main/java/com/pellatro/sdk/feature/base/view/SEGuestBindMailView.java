/*
 * Shows the screen that binds the latest guest account to an e-mail and a new password. The
 * constructor points the shared SEGuestBindMailHandler at this context, inflates the layout and
 * shows the guest account id taken from the handler. Confirm checks both inputs, then builds a
 * request map. The map mixes the handler's stored guest name and password with the typed e-mail
 * and the MD5 digest of the new password, and the handler receives it through obtainData.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.feature.base.handler.SEGuestBindMailHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AnimationUtils;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Visitor account binding Mail frame
 */
public class SEGuestBindMailView extends LinearLayout implements View.OnClickListener {

    private SEGuestBindMailHandler mHandler;
    private Context mContext;

    private ImageView bBack;
    private LinearLayout bConfirm;

    private TextView tGuestAccount;
    private EditText eMail;
    private EditText ePwd;

    // Prevent fast clicking
    private long lastClickTime = 0;

    public SEGuestBindMailView(Context context) {
        super(context);
        mContext = context;

        mHandler = SEGuestBindMailHandler.getInstance();
        // The handler is shared, so the view built most recently decides which context it holds.
        mHandler.mContext = mContext;

        LayoutInflater.from(context).inflate(R.layout.se_support_bind_mail_guest, this);

        initView();
    }

    private void initView() {
        bBack = findViewById(R.id.se_back);
        bConfirm = findViewById(R.id.se_confirm);

        tGuestAccount = findViewById(R.id.se_guest_account);
        eMail = findViewById(R.id.se_email);
        ePwd = findViewById(R.id.se_pwd);

        AnimationUtils.setTouchAnim(bBack, bConfirm);

        setViewClickTool(bBack, bConfirm);

        // The account label is filled once, when the view is built, from the handler's latest
        // visitor uid.
        tGuestAccount.setText(mHandler.getLatestVisitorUid());
    }

    private void setViewClickTool(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.se_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.se_confirm) {
            // The throttle check runs before the time is stored, so rejected taps leave
            // lastClickTime unchanged.
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String mail = eMail.getText().toString();
            String pwd = ePwd.getText().toString();

            // The password is only checked for emptiness; the e-mail must also pass the format
            // check.
            if (FormatCheckUtils.isAnyEmptyInput(new String[]{mail, pwd})) return;
            if (!FormatCheckUtils.isEmailAddress(mail)) return;

            Map<String, String> map = new HashMap<>();

            // login_type is fixed at 0. The existing credentials (plat_user_name and password)
            // come from the handler's stored guest, not from the form. Only mail_addr and
            // new_password come from user input.
            map.put("login_type", "0");
            map.put("plat_user_name", mHandler.getLatestVisitorName());
            map.put("mail_addr", mail);
            map.put("password", mHandler.getLatestVisitorPwd());
            map.put("new_password", Md5Utils.md5Digest(ePwd.getText().toString()));
            // The same MD5 digest sent as new_password is also copied into the static
            // TempInfo.guestBindMailPassword before the request starts.
            TempInfo.guestBindMailPassword = Md5Utils.md5Digest(ePwd.getText().toString());
            mHandler.obtainData(map);
        }
    }
}
