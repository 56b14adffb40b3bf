/*
 * Lets the player enter a member account name for account support. It fills the field with the
 * first stored member account and offers a drop-down when more than one is stored. On confirm it
 * marks TempInfo for the member-account flow and sends the check through SupportMemberViewHandler.
 * The view hands its context to that singleton handler in the constructor. The static account list
 * is reloaded from the handler when the view is built and each time the drop-down opens. Deletions
 * in the drop-down go to both the handler and that list.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.adapter.SpinnerArrayAdapter_MemberAccount;
import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.handler.SupportMemberViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 补充账号信息：会员账号(SupportPhoneView 的会员账号版)
 */
public class SupportMemberView extends LinearLayout implements View.OnClickListener {
    private LinearLayout mBack;
    private Context mContext;
    private ImageButton mBtnBack, mBtnLogo, mAccountShowSwitch;
    private EditText mMemberAccount;
    private TextView mTxConfirm;
    private LinearLayout mLlMemberAccount;
    private SupportMemberViewHandler mViewHandler;
    /**
     * Static, so it is shared by every instance and outlives the view. initView and
     * showMemberAccounts each reload it.
     */
    private static List<AccountBean> accountBeans;
    private ListView mMemberAccounts;
    private View mPopupHolderView;
    private PopupWindow mPopupWindow;
    private SpinnerArrayAdapter_MemberAccount mSpinnerArrayAdapterMemberAccount;

    /**
     * Time of the last confirm click that got past the mis-touch check, passed to
     * FeatureUtils.isMisTouch to drop quick repeats.
     */
    private long lastClickTime = 0;

    public SupportMemberView(Context context) {
        super(context);
        mContext = context;
        mViewHandler = SupportMemberViewHandler.getInstance();
        // The handler is a singleton, so building a new view replaces the context any earlier view
        // set.
        mViewHandler.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.pellatro_support_member_login, this);
        initView();
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mMemberAccount = (EditText) findViewById(R.id.member_account);
        mTxConfirm = (TextView) findViewById(R.id.phone_next_step);
        mLlMemberAccount = (LinearLayout) findViewById(R.id.member_account_ll);
        mAccountShowSwitch = (ImageButton) findViewById(R.id.account_show_switch);
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxConfirm.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);

        // The handler's order is kept, and the first entry prefills the field. With no accounts
        // the field stays empty.
        accountBeans = mViewHandler.getMemberAccount();
        if (!accountBeans.isEmpty()) {
            mMemberAccount.setText(accountBeans.get(0).getUserName());
        }
        // The switch shows only when there is more than one account to choose from. INVISIBLE,
        // unlike GONE, keeps its layout space.
        if (accountBeans.size() > 1) {
            mAccountShowSwitch.setVisibility(VISIBLE);
        } else {
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }

        // "DEFAULT" means follow the device language; any other stored value is used as the
        // language code.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        } else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        // The non-short-circuit | gives the same result as || here. Both back controls return to
        // the previous view.
        if ((v.getId() == R.id.phone_back) | (v.getId() == R.id.real_back)) {
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId() == R.id.phone_next_step) {
            // The mis-touch check runs before the time is stamped, so a rejected click does not
            // extend the window.
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            // The time is stamped before the empty check, so a click with empty input also starts
            // a new mis-touch window.
            lastClickTime = System.currentTimeMillis();
            // With empty input nothing is sent, and this view shows no message.
            if (FormatCheckUtils.isEmptyInput(mMemberAccount.getText().toString()))
                return;

            Map<String, String> params = new HashMap<>();
            // The type "member" marks the name as a member account, not a phone number.
            params.put("type", "member");
            params.put("plat_user_name", mMemberAccount.getText().toString());

            // These TempInfo values are set before the request goes out. The entered name is kept
            // for both the reset-password and the bind-mail paths, and both phone flags are
            // cleared so that only the member path is marked.
            TempInfo.isSupportMemberCheckAccount = true;
            TempInfo.supportResetPassAccount = mMemberAccount.getText().toString();
            TempInfo.supportBindMailAccount = mMemberAccount.getText().toString();

            TempInfo.isPhoneResetPass = false;
            TempInfo.isPhoneBindMail = false;
            mViewHandler.obtainData(params);
        } else if (v.getId() == R.id.account_show_switch) {
            showMemberAccounts();
        }
    }

    private void showMemberAccounts() {
        // Reloaded on each open so that accounts deleted since the last open are not listed.
        accountBeans = mViewHandler.getMemberAccount();
        // Reuses the area-code popup layout; its area_codes list shows the accounts here.
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        mMemberAccounts = mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterMemberAccount = new SpinnerArrayAdapter_MemberAccount(mContext, accountBeans, new AccountListCallback() {
            @Override
            public void onItemClick(AccountBean accountBean) {
                mMemberAccount.setText(accountBean.getUserName());
                mPopupWindow.dismiss();
            }

            @Override
            public void onClickDel(AccountBean accountBean) {
                // Removes the account from storage and from the shown list, and closes the popup
                // once the last one is gone. The text already in the field is left as it is.
                mViewHandler.deleteMemberAccount(accountBean.getUserId());
                accountBeans.remove(accountBean);
                mSpinnerArrayAdapterMemberAccount.notifyDataSetChanged();
                if (accountBeans.isEmpty()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mMemberAccounts.setAdapter(mSpinnerArrayAdapterMemberAccount);

        // Focusable, and with the background drawable set below, so a touch outside or the back
        // key closes it.
        mPopupWindow = new PopupWindow(mPopupHolderView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Matches the field row's width. With more than four accounts the height is capped at four
        // row heights, so six accounts with a 120 px row give 480 px. Otherwise it wraps its
        // content.
        mPopupWindow.setWidth(mLlMemberAccount.getWidth());
        if (accountBeans.size() > 4) {
            mPopupWindow.setHeight(4 * mLlMemberAccount.getHeight());
        }
        mPopupWindow.setTouchable(true);
        // Color 0 is fully transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Drops down right below the field row.
        mPopupWindow.showAsDropDown(mLlMemberAccount);
    }

    /**
     * The logo is chosen by orientation and by whether the language starts with "zh". For example,
     * "zh" in landscape gives pellatro_main_logo, and "en" in portrait gives
     * pellatro_main_logo_en_port.
     */
    private void doSwitchPicture(String language) {
        if (mBtnLogo == null)
            return;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        } else {
            if(language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }
}
