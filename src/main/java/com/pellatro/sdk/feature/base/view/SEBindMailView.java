/*
 * Shows a support menu with a back button and two entries that open the phone or the guest
 * mail-binding screen. Every action delegates navigation to the ViewManager singleton, and the
 * view keeps only its context.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AnimationUtils;

public class SEBindMailView extends LinearLayout {

    private ImageView bBack;
    private TextView bPhoneBindMail;
    private TextView bGuestBindMail;
    private Context mContext;

    public SEBindMailView(Context context) {
        super(context);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.se_support_bind_mail, this);
        initView();
    }

    private void initView() {

        bBack = findViewById(R.id.se_back);
        bPhoneBindMail = findViewById(R.id.bind_phone);
        bGuestBindMail = findViewById(R.id.bind_guest);

        // The touch animation is set on all three controls before their click listeners are
        // attached.
        AnimationUtils.setTouchAnim(bBack, bPhoneBindMail, bGuestBindMail);

        bBack.setOnClickListener(v -> ViewManager.getInstance().returnPreviousView());

        bPhoneBindMail.setOnClickListener(v -> ViewManager.getInstance().showSEPhoneBindMailView());

        bGuestBindMail.setOnClickListener(v -> ViewManager.getInstance().showSEGuestBindMailView());
    }
}
