/*
 * Shows the support screen for binding a mail address to a phone or member account. A confirm tap
 * validates the inputs, stores the account, type and area code in TempInfo, and asks the handler
 * to check the account. Separately, each ReqBindMail event posted on EventBus makes
 * requestBindMail read those TempInfo values back, add the MD5 of the password and the mail
 * address, and send the bind request. The view is cached in a static instance per Context, so
 * clearInputData on back is what keeps a reused screen from showing old input. setPhoneLogin picks
 * which account input is shown and which branch the confirm tap takes.
 */
package com.pellatro.sdk.feature.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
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
import com.pellatro.sdk.adapter.SpinnerArrayAdapter_PhoneCode;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.CountryCodeBean;
import com.pellatro.sdk.entity.net.SupportBindMailBean;
import com.pellatro.sdk.feature.base.handler.SupportBindMailViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.view.EventBusAttachListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportBindMailView extends LinearLayout implements View.OnClickListener {
    private EditText mBindAccountPass, mBindMailAddress, mEdPhonenum, mEdAccount;
    private TextView mTxBindMailConfirm, mTxAreaCode;
    private ImageButton mPasswordShowSwitch, mBtnBack, mBtnLogo;
    private LinearLayout mBack, mPhoneContent, mAreaCodeSpinner, mAccountContent;
    private Context mContext;
    /**
     * isShowPassword starts true to match the visible-password input type set in initView.
     * isPhoneLogin true means the phone number row is shown and read.
     */
    private boolean isShowPassword = true, isPhoneLogin = true;
    private SupportBindMailViewHandler mViewHandler;
    /**
     * Static, so every instance shares it. Each initView replaces it with a fresh list from the
     * handler, and index 0 is the default area code.
     */
    private static List<CountryCodeBean> sPhoneCodes;
    private ListView mAreaCodes;
    private View mPopupHolderView;
    private PopupWindow mPopupWindow;
    private SpinnerArrayAdapter_PhoneCode mSpinnerArrayAdapterPhoneCode;
    /**
     * Cached view returned by getInstance. It is replaced when a different Context asks for it.
     */
    public static SupportBindMailView instance;

    public boolean isPhoneLogin() {
        return isPhoneLogin;
    }

    /**
     * Shows exactly one of the phone row and the member account row. The same flag decides in
     * onClick which field is read and whether the type is phoneuser or member. Call it only after
     * construction, since it uses views found in initView.
     */
    public void setPhoneLogin(boolean phoneLogin) {
        isPhoneLogin = phoneLogin;
        if (isPhoneLogin) {
            mPhoneContent.setVisibility(VISIBLE);
            mAccountContent.setVisibility(GONE);
        }else {
            mPhoneContent.setVisibility(GONE);
            mAccountContent.setVisibility(VISIBLE);
        }
    }

    /**
     * Time of the last accepted confirm tap, in milliseconds, used for the one-second throttle.
     */
    private long lastClickTime = 0;

    private SupportBindMailView(Context context){
        super(context);
        mContext = context;
        // The handler is a shared singleton, so its context is overwritten with this view's
        // context each time a new view is built.
        mViewHandler = SupportBindMailViewHandler.getInstance();
        mViewHandler.mContext = mContext;
        LayoutInflater.from(context).inflate(R.layout.pellatro_support_bind_mail,this);
        initView();
        // Registering the same subscriber twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        addOnAttachStateChangeListener(new EventBusAttachListener());
    }

    /**
     * Returns the cached view when it was built for the same Context object, compared by
     * reference. Otherwise it builds a new view and replaces the cache. For example, reopening
     * from the same activity reuses the view and its fields, while a new activity gets a fresh
     * view.
     */
    public static SupportBindMailView getInstance(Context context){
        if (instance == null || instance.mContext != context){
            instance = new SupportBindMailView(context);
        }
        return instance;
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);
        mBindAccountPass = (EditText) findViewById(R.id.bind_account_password);
        mBindMailAddress = (EditText) findViewById(R.id.bind_mail_address);
        mTxBindMailConfirm = (TextView) findViewById(R.id.bind_mail_confirm);
        mPasswordShowSwitch = (ImageButton) findViewById(R.id.password_show_switch);
        mPhoneContent = (LinearLayout) findViewById(R.id.phone_content);
        mAccountContent = (LinearLayout) findViewById(R.id.member_account_ll);
        mTxAreaCode = (TextView) findViewById(R.id.area_code);
        mAreaCodeSpinner = (LinearLayout) findViewById(R.id.area_code_spinner);
        mEdPhonenum = (EditText) findViewById(R.id.phone_number);
        mEdAccount = (EditText)findViewById(R.id.member_account);
        sPhoneCodes = mViewHandler.generateAreaCode();
        // A null code from the handler makes this text "+null", which onClick rejects before
        // sending.
        mTxAreaCode.setText("+" + sPhoneCodes.get(0).getCode());
        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxBindMailConfirm.setOnClickListener(this);
        mPasswordShowSwitch.setOnClickListener(this);
        mAreaCodeSpinner.setOnClickListener(this);
        // The password starts visible; the switch toggles between this type and a hidden one.
        mBindAccountPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // A stored language of "DEFAULT" means follow the device locale, so the logo choice uses
        // the locale's language code instead.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else{
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        // Both the outer back row and the inner back button clear all inputs before leaving,
        // because the cached instance is reused on the next open.
        if ((v.getId() == R.id.phone_back) | (v.getId() == R.id.real_back)) {
            clearInputData();
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId() == R.id.bind_mail_confirm) {
            // Taps within one second of the last accepted tap are dropped. For example, after a
            // tap accepted at 5000 ms, a tap at 5600 ms is ignored and lastClickTime stays 5000,
            // so a tap at 6100 ms goes through.
            if (System.currentTimeMillis()-lastClickTime<1000){
                ToastUtils.showWhenDebug("连点了");
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (isPhoneLogin){
                //判断输入是否为空
                if (FormatCheckUtils.isAnyEmptyInput(new String[]{mEdPhonenum.getText().toString(),mBindAccountPass.getText().toString(),mBindMailAddress.getText().toString()}))
                    return;
                // An area code built from a null code shows "+null" and must not be sent.
                if (mTxAreaCode.getText().toString().trim().equals("+null")){
                    ToastUtils.show(mContext.getResources().getString(R.string.pellatro_tip_select_country_code));
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("type", "phoneuser");
                params.put("plat_user_name", mEdPhonenum.getText().toString());
                // Drops the first character, the "+", so "+86" is sent as "86".
                params.put("area_code", mTxAreaCode.getText().toString().substring(1));

                // These TempInfo values outlive this tap: requestBindMail later reads
                // supportBindMailAccount, tempAreaCode and isPhoneBindMail to build the bind
                // request.
                TempInfo.isSupportPhoneCheckAccount = true;
                TempInfo.supportResetPassAccount = mEdPhonenum.getText().toString();
                TempInfo.supportBindMailAccount = mEdPhonenum.getText().toString();
                TempInfo.tempAreaCode = mTxAreaCode.getText().toString().substring(1);


                TempInfo.isPhoneBindMail = true;
                mViewHandler.obtainData(params, SupportBindMailBean.class);
            }else{
                // The member path has no area code, so only the account, password and mail fields
                // are checked.
                if (FormatCheckUtils.isAnyEmptyInput(new String[]{mEdAccount.getText().toString(),mBindAccountPass.getText().toString(),mBindMailAddress.getText().toString()}))
                    return;
                Map<String, String> params = new HashMap<>();
                params.put("type", "member");
                params.put("plat_user_name", mEdAccount.getText().toString());

                TempInfo.isSupportMemberCheckAccount = true;
                TempInfo.supportResetPassAccount = mEdAccount.getText().toString();
                TempInfo.supportBindMailAccount = mEdAccount.getText().toString();
                // False makes requestBindMail send type member without an area code.
                TempInfo.isPhoneBindMail = false;
                mViewHandler.obtainData(params,SupportBindMailBean.class);
            }
        } else if (v.getId() == R.id.password_show_switch) {
            // The flag is read before it flips. The first tap hides the password and shows the
            // hide icon; the next tap shows it again.
            if (isShowPassword) {
                mBindAccountPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_hide_pass);
            } else {
                mBindAccountPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_show_pass);
            }
            isShowPassword = !isShowPassword;
        } else if (v.getId() == R.id.area_code_spinner)
            showAreaCodes();
    }

    /**
     * Picks one of four logos from two tests: whether the screen is landscape, and whether the
     * language code starts with "zh". For example, "zh" in portrait gives pellatro_main_logo_port,
     * and "en" in landscape gives pellatro_main_logo_en. Returns early when the layout has no logo
     * button.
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

    /**
     * Builds a new list popup on each tap, so the list always reflects the current sPhoneCodes.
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
                // The code text is copied as shown in the row into the area code label, which
                // onClick later trims of its first character before sending.
                TextView tv = (TextView) view.findViewById(R.id.pellatro_list_item_code);
                mTxAreaCode.setText(tv.getText());
            }
        });

        // The popup is focusable, so it takes focus until it is dismissed. It is sized to the
        // phone row's width and shown below that row.
        mPopupWindow = new PopupWindow(mPopupHolderView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setWidth(mPhoneContent.getWidth());
        mPopupWindow.setTouchable(true);
        // A transparent background, so only the popup's own layout is visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    /**
     * Runs on the main thread for every posted ReqBindMail event, so it can read the EditTexts
     * directly. The account and area code come from TempInfo as stored by the last confirm tap,
     * not from the current fields. The password is sent as its MD5 digest, never as typed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestBindMail(ReqBindMail bean){
        //必要参数 plat_user_name,password,mail_addr,type(member,phoneuser),area_code
        Map<String,String> params = new HashMap<>();
        if (TempInfo.isPhoneBindMail){
            params.put("type","phoneuser");
            params.put("area_code",TempInfo.tempAreaCode);
        }else{
            params.put("type","member");
        }
        params.put("plat_user_name",TempInfo.supportBindMailAccount);
        params.put("password",Md5Utils.md5Digest(mBindAccountPass.getText().toString()));
        params.put("mail_addr",mBindMailAddress.getText().toString());
        mViewHandler.obtainData(params);
    }

    /**
     * Empties all four inputs and resets the area code to the first entry of sPhoneCodes, so a
     * reused view opens blank.
     */
    public void clearInputData(){
        mEdPhonenum.setText("");
        mEdAccount.setText("");
        mBindAccountPass.setText("");
        mBindMailAddress.setText("");
        mTxAreaCode.setText("+" + sPhoneCodes.get(0).getCode());
    }

    /**
     * Carries no data; EventBus routes it to requestBindMail by its type alone.
     */
    public static class ReqBindMail{

    }
}
