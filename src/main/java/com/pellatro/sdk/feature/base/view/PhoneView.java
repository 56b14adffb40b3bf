/*
 * Shows the first step of phone sign-in, where the user picks an area code and enters a phone
 * number. Area codes come from the PhoneViewHandler singleton, and saved phone accounts prefill
 * the fields from the first entry; a dropdown lets the user choose or delete any of them. The
 * next-step button copies the area code without its plus sign and the number into TempInfo,
 * reports the step, and sends both to the handler with type phoneuser; the registration view later
 * reads those TempInfo values. Both dropdowns are PopupWindows anchored under the phone input row
 * and as wide as the next button.
 */
package com.pellatro.sdk.feature.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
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
import com.pellatro.sdk.feature.base.handler.PhoneViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

public class PhoneView extends LinearLayout implements View.OnClickListener{

    /**
     * Same object as this layout, because inflate with a root attaches the layout and returns that
     * root; findViewById on either gives the same result.
     */
    private View view;
    private ImageButton mBtnBack;
    private ImageButton mBtnLogo;
    private LinearLayout mBack;
    private TextView mTxNext;
    private TextView mTxAreaCode;
    private EditText mPhoneNumber;
    private LinearLayout mTxMeetProblem;
    private LinearLayout mPhoneContent;
    private LinearLayout mAreaCodeSpinner;
    private ImageButton mAccountShowSwitch;
    /**
     * Only the next-step branch reads this; clicks less than 1000 ms apart are dropped there.
     */
    private long lastClickTime = 0L;
    private SpinnerArrayAdapter_PhoneCode mSpinnerArrayAdapterPhoneCode;
    private SpinnerArrayAdapter_PhoneAccount mSpinnerArrayAdapterPhoneAccount;
    private View mPopupHolderView;
    private PopupWindow mPopupWindow;
    /**
     * Static, so the area code list and the saved accounts are shared by every PhoneView instance
     * and replaced whenever one initialises.
     */
    private static List<CountryCodeBean> sPhoneCodes;
    private ListView mAreaCodes;
    private ListView mPhoneAccounts;
    private static List<AccountBean> accountBeans;
    private Context mContext;
    private PhoneViewHandler mViewHandler;

    public PhoneView(Context context) {
        super(context);
        mContext = context;
        mViewHandler = PhoneViewHandler.getInstance();
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        mViewHandler.activity = (Activity) mContext;

        view = LayoutInflater.from(context).inflate(R.layout.pellatro_phone, this);
        initView();
    }

    private void initView() {

        mBack = view.findViewById(R.id.phone_back);
        mBtnBack = view.findViewById(R.id.real_back);
        mBtnLogo = view.findViewById(R.id.pellatro_logo);
        mTxNext = view.findViewById(R.id.phone_next_step);
        mPhoneNumber = view.findViewById(R.id.phone_number);
        mTxMeetProblem = view.findViewById(R.id.meet_problem);
        mPhoneContent = view.findViewById(R.id.phone_content);
        mTxAreaCode = view.findViewById(R.id.area_code);
        mAreaCodeSpinner = view.findViewById(R.id.area_code_spinner);
        mAccountShowSwitch = findViewById(R.id.account_show_switchphone);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxNext.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mAreaCodeSpinner.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);

        // The first area code is the default, so generateAreaCode must return at least one entry
        // or get(0) throws.
        sPhoneCodes = mViewHandler.generateAreaCode();
        mTxAreaCode.setText("+" + sPhoneCodes.get(0).getCode());

        accountBeans = mViewHandler.getPhoneAccount();
        // A saved phone account overrides the default area code and prefills the number from the
        // first account.
        if (!accountBeans.isEmpty()){
            mTxAreaCode.setText("+" + accountBeans.get(0).getPhoneAreaCode());
            mPhoneNumber.setText(accountBeans.get(0).getPhoneNumber());
        }
        // The dropdown toggle is visible only with more than one saved account, since a single
        // account is already filled in; INVISIBLE keeps its layout space.
        if(accountBeans.size() >1){
            mAccountShowSwitch.setVisibility(VISIBLE);
        }else{
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }

        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        }else{
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_back | v.getId() == R.id.real_back) {
            // back
            ViewManager.getInstance().returnPreviousView();

        } else if (v.getId() == R.id.phone_next_step) {
            //next step

            if (System.currentTimeMillis() - lastClickTime < 1 * 1000) {
                return;
            }
            // The timestamp updates only after a click passes the one-second check, so a rapid
            // double tap sends one request.
            lastClickTime = System.currentTimeMillis();

            String checkedPhoneNumber = mPhoneNumber.getText().toString();
            if (FormatCheckUtils.isEmptyInput(checkedPhoneNumber)) {
                return;
            }
            else {

                // The step is reported through RequestHelper only for a non-empty number, before
                // the parameters are built.
                RequestHelper.doPellatroReportLostRate("phone_next_step");

                Map<String, String> params = new HashMap<>();

                // substring(1) drops the first character, e.g. "+86" becomes "86"; initView and
                // the account dropdown write the field with a leading "+", and the area code
                // dropdown copies the list item's text as is.
                TempInfo.tempAreaCode = mTxAreaCode.getText().toString().substring(1);
                TempInfo.tempPhoneNumber = mPhoneNumber.getText().toString();

                params.put("type", "phoneuser");
                params.put("plat_user_name", TempInfo.tempPhoneNumber);
                params.put("area_code", TempInfo.tempAreaCode);

                mViewHandler.obtainData(params);

            }
        }
        else if (v.getId() == R.id.meet_problem) {
            // support
            ViewManager.getInstance().showSupportView();
        }
        else if (v.getId() == R.id.area_code_spinner) {
            showAreaCodes();
        }
        else if (v.getId() == R.id.account_show_switchphone) {
            showPhoneAccounts();
        }

    }

    /**
     * Builds a new popup and adapter on every open and overwrites mPopupWindow, so the item
     * listener dismisses the popup currently shown. Choosing an item copies its displayed code
     * text straight into the area code field.
     */
    private void showAreaCodes(){
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup,null);
        mAreaCodes =  mPopupHolderView.findViewById(R.id.area_codes);

        mSpinnerArrayAdapterPhoneCode = new SpinnerArrayAdapter_PhoneCode(mContext, sPhoneCodes);
        mAreaCodes.setAdapter(mSpinnerArrayAdapterPhoneCode);
        mAreaCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                TextView textView = view.findViewById(R.id.pellatro_list_item_code);
                mTxAreaCode.setText(textView.getText());
            }
        });

        // The true flag makes the popup focusable, and setting a background drawable lets touches
        // outside dismiss it.
        mPopupWindow = new PopupWindow(mPopupHolderView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ,true);
        mPopupWindow.setWidth(mTxNext.getWidth());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    private void showPhoneAccounts(){
        // Reloads the saved accounts on every open, so the static list reflects earlier deletions.
        accountBeans = mViewHandler.getPhoneAccount();

        // Reuses the area code popup layout and its list id for the account list.
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup,null);
        mPhoneAccounts =  mPopupHolderView.findViewById(R.id.area_codes);

        mSpinnerArrayAdapterPhoneAccount = new SpinnerArrayAdapter_PhoneAccount(mContext, accountBeans, new AccountListCallback() {
            @Override
            public void onItemClick(AccountBean bean) {
                // Choosing an account fills both the area code and the number, then closes the
                // popup.
                mTxAreaCode.setText("+" + bean.getPhoneAreaCode());
                mPhoneNumber.setText(bean.getPhoneNumber());
                mPopupWindow.dismiss();
            }

            @Override
            public void onClickDel(AccountBean bean) {

                // Deleting removes the account through the handler and from the list the adapter
                // shows, then refreshes the list; the popup closes once the last account is gone.
                mViewHandler.deletePhoneAccount(bean.getUserId());

                accountBeans.remove(bean);
                mSpinnerArrayAdapterPhoneAccount.notifyDataSetChanged();
                if(accountBeans.isEmpty()){
                    mPopupWindow.dismiss();
                }
            }
        });

        mPhoneAccounts.setAdapter(mSpinnerArrayAdapterPhoneAccount);

        mPopupWindow = new PopupWindow(mPopupHolderView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ,true);
        mPopupWindow.setWidth(mTxNext.getWidth());
        // With more than four accounts the height is capped at four times the input row's height,
        // e.g. six accounts and a 120 px row give a 480 px popup; with four or fewer it wraps its
        // content.
        if(accountBeans.size()>4){
            mPopupWindow.setHeight(4*mPhoneContent.getHeight());
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    /**
     * Same logo choice as the registration view: orientation selects the landscape or portrait
     * asset, and a language starting with "zh" selects the main logo over the English one.
     */
    private void doSwitchPicture(String language) {

        if(mBtnLogo == null) {
            return;
        }

        if(mContext.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE){
            if (language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            }
            else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        }else {
            if (language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            }
            else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }

}
