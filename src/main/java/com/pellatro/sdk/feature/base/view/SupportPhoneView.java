/*
 * Shows the support screen that asks for a phone number with its area code, prefilled from saved
 * phone accounts. The next-step tap validates the number and stores the account, area code and
 * phone flags in TempInfo for both the reset-password and bind-mail paths. It then asks
 * SupportPhoneViewHandler to check the account. Two dropdown popups, built from the same popup
 * layout, let the user pick an area code or a saved account, and the account list can delete
 * entries through the handler.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.adapter.SpinnerArrayAdapter_PhoneAccount;
import com.pellatro.sdk.adapter.SpinnerArrayAdapter_PhoneCode;
import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.CountryCodeBean;
import com.pellatro.sdk.feature.base.handler.SupportPhoneViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SupportPhoneView extends LinearLayout implements View.OnClickListener {
    private LinearLayout mBack;
    private Context mContext;
    private ImageButton mBtnBack, mBtnLogo,mAccountShowSwitch;
    private EditText mPhoneNumber;
    private TextView mTxConfirm, mTxAreaCode;
    private LinearLayout mPhoneContent, mAreaCodeSpinner;
    private SupportPhoneViewHandler mViewHandler;
    /**
     * Static lists shared by every instance. initView and showPhoneAccounts reload them from the
     * handler.
     */
    private static List<CountryCodeBean> sPhoneCodes;
    private static List<AccountBean> accountBeans;
    private ListView mAreaCodes,mPhoneAccounts;
    private View mPopupHolderView;
    private PopupWindow mPopupWindow;
    private SpinnerArrayAdapter_PhoneCode mSpinnerArrayAdapterPhoneCode;
    private SpinnerArrayAdapter_PhoneAccount mSpinnerArrayAdapterPhoneAccount;



    /**
     * Time of the last accepted next-step tap, in milliseconds.
     */
    private long lastClickTime = 0;

    public SupportPhoneView(Context context) {
        super(context);
        mContext = context;
        mViewHandler = SupportPhoneViewHandler.getInstance(mContext);
        LayoutInflater.from(mContext).inflate(R.layout.pellatro_support_phone_login, this);
        initView();
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mPhoneNumber = (EditText) findViewById(R.id.phone_number);
        mTxConfirm = (TextView) findViewById(R.id.phone_next_step);
        mPhoneContent = (LinearLayout) findViewById(R.id.phone_content);
        mTxAreaCode = (TextView) findViewById(R.id.area_code);
        mAreaCodeSpinner = (LinearLayout) findViewById(R.id.area_code_spinner);
        mAccountShowSwitch = (ImageButton)findViewById(R.id.account_show_switch);
        sPhoneCodes = mViewHandler.generateAreaCode();
        mTxAreaCode.setText("+" + sPhoneCodes.get(0).getCode());
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxConfirm.setOnClickListener(this);
        mAreaCodeSpinner.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);

        // When saved phone accounts exist, the first one overrides the default area code and fills
        // in the number.
        accountBeans = mViewHandler.getPhoneAccount();
        if (!accountBeans.isEmpty()){
            mTxAreaCode.setText("+" + accountBeans.get(0).getPhoneAreaCode());
            mPhoneNumber.setText(accountBeans.get(0).getPhoneNumber());
        }
        // With one saved account, that account is already filled in and there is nothing else to
        // pick, so the switch is hidden. INVISIBLE keeps the switch's space, so the row does not
        // shift.
        if (accountBeans.size()>1){
            mAccountShowSwitch.setVisibility(VISIBLE);
        }else{
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }

        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else{
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.phone_back) | (v.getId() == R.id.real_back)) {
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId() == R.id.phone_next_step) {
            // Taps within one second of the last accepted tap are dropped silently, and
            // lastClickTime is not updated for them.
            if (System.currentTimeMillis() - lastClickTime < 1 * 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // Only the number field is checked for emptiness; the area code is checked next.
            if (FormatCheckUtils.isEmptyInput(mPhoneNumber.getText().toString()))
                return;

            // "+null" comes from a null code and means no usable area code is selected.
            if (mTxAreaCode.getText().toString().trim().equals("+null")){
                ToastUtils.show(mContext.getResources().getString(R.string.pellatro_tip_select_country_code));
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("type", "phoneuser");
            params.put("plat_user_name", mPhoneNumber.getText().toString());
            // Removes the leading "+", so "+86" is sent as "86".
            params.put("area_code", mTxAreaCode.getText().toString().substring(1));

            // Stores the account for both flows and sets both isPhoneResetPass and isPhoneBindMail
            // to true. Whichever flow reads TempInfo next sees this phone account and area code.
            TempInfo.isSupportPhoneCheckAccount = true;
            TempInfo.supportResetPassAccount = mPhoneNumber.getText().toString();
            TempInfo.supportBindMailAccount = mPhoneNumber.getText().toString();
            TempInfo.tempAreaCode = mTxAreaCode.getText().toString().substring(1);


            TempInfo.isPhoneResetPass = true;
            TempInfo.isPhoneBindMail = true;
            mViewHandler.obtainData(params);

        } else if (v.getId() == R.id.area_code_spinner) {
            showAreaCodes();
        }else if (v.getId() == R.id.account_show_switch){
            showPhoneAccounts();
        }
    }

    private void showPhoneAccounts() {
        // Reloads the saved accounts on every open, so deletions made through the handler are
        // reflected.
        accountBeans = mViewHandler.getPhoneAccount();
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        // Reuses the area code popup layout and its list id for the account list.
        mPhoneAccounts = mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterPhoneAccount = new SpinnerArrayAdapter_PhoneAccount(mContext, accountBeans, new AccountListCallback() {
            @Override
            public void onItemClick(AccountBean accountBean) {
                // Choosing an account fills both the area code and the number, then closes the
                // popup.
                mTxAreaCode.setText("+"+accountBean.getPhoneAreaCode());
                mPhoneNumber.setText(accountBean.getPhoneNumber());
                mPopupWindow.dismiss();
            }

            @Override
            public void onClickDel(AccountBean accountBean) {
                mViewHandler.deletePhoneAccount(accountBean.getUserId());
                accountBeans.remove(accountBean);
                mSpinnerArrayAdapterPhoneAccount.notifyDataSetChanged();
                if (accountBeans.isEmpty()){
                    mPopupWindow.dismiss();
                }
            }
        });
        mPhoneAccounts.setAdapter(mSpinnerArrayAdapterPhoneAccount);

        mPopupWindow = new PopupWindow(mPopupHolderView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The width follows the confirm button, so the popup lines up with it.
        mPopupWindow.setWidth(mTxConfirm.getWidth());
        // With more than four accounts, the height is capped at four phone-row heights and the
        // list scrolls. For example, six accounts with a 120 px row give a 480 px popup. With four
        // or fewer, the popup wraps its content.
        if (accountBeans.size()>4){
            mPopupWindow.setHeight(4*mPhoneContent.getHeight());
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    /**
     * Builds a fresh area code popup on each tap, sized to the confirm button's width and shown
     * below the phone row. Choosing a row copies its code text into the label and closes the
     * popup.
     */
    private void showAreaCodes() {
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        mAreaCodes = mPopupHolderView.findViewById(R.id.area_codes);
        mSpinnerArrayAdapterPhoneCode = new SpinnerArrayAdapter_PhoneCode(mContext, sPhoneCodes);
        mAreaCodes.setAdapter(mSpinnerArrayAdapterPhoneCode);
        mAreaCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                TextView tv = (TextView) view.findViewById(R.id.pellatro_list_item_code);
                mTxAreaCode.setText(tv.getText());
            }
        });

        mPopupWindow = new PopupWindow(mPopupHolderView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setWidth(mTxConfirm.getWidth());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    /**
     * Picks one of four logos: landscape or portrait, crossed with whether the language starts
     * with "zh". Returns early when the layout has no logo button.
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
