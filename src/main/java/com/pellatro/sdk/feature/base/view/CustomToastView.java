/*
 * Shows a message with one confirm control inside the SDK's tip dialog. The constructor inflates
 * the layout into this view and fills in the text, and a click on confirm asks ViewManager to
 * dismiss that dialog.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.main.ViewManager;

public class CustomToastView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    private TextView mTvContent;
    private TextView mBtnConfirm;

    private String mContent = "";

    public CustomToastView(Context context, String content) {
        super(context);
        this.mContext = context;
        // This must be stored before initView runs, because initView copies it into the content
        // text view.
        mContent = content;

        LayoutInflater.from(context).inflate(R.layout.pellatro_custom_toast, this);
        initView();
    }

    private void initView() {
        mTvContent = (TextView) findViewById(R.id.custom_content);
        mBtnConfirm = (TextView) findViewById(R.id.custom_confirm);

        mTvContent.setText(mContent);

        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This view listens only to the confirm control, so any other id is ignored.
        if (view.getId() == R.id.custom_confirm) {
            ViewManager.getInstance().dismissTipDialog();
        }
    }
}
