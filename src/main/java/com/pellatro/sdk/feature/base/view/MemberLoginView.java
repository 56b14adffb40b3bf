/*
 * Lets a member log in with an account and password, and links out to registration, password
 * recovery, support and a Facebook or Google upgrade. A login click needs both fields to be
 * filled; it MD5-hashes the password, stores the hash in TempInfo and hands the request to
 * MemberLoginViewHandler. Saved member accounts prefill the account field and fill a dropdown
 * popup whose entries can be picked or deleted. The logo follows the language preference and the
 * screen orientation.
 */
package com.pellatro.sdk.feature.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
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
import com.pellatro.sdk.feature.base.handler.MainViewHandler;
import com.pellatro.sdk.feature.base.handler.MemberLoginViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class MemberLoginView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mBack;          //手机用返回键
    private ImageButton mBtnBack;        //平板用返回键
    private ImageButton mBtnLogo;        //平板用布局图片

    private EditText mMemberAccount;     //用户账号
    private EditText mMemberPassword;    //用户密码
    private TextView mTxLoginIn;         //登录
    private LinearLayout mTxMemberReg;         //注册账号
    private LinearLayout mTxFindPass;          //找回密码
    private LinearLayout mTxMeetProblem;       //遇到问题

    private boolean isShowPassword = true;
    private ImageButton mAccountShowSwitch; //下拉显示会员账号
    private LinearLayout mLlMemberAccount;  //会员登录账号所在框部分布局

    private LinearLayout mFbUpgrade;   //FB升级
    private LinearLayout mGgUpgrade;   //GG升级

    private PopupWindow mPopupWindow;//会员历史账号下拉列表
    private View mPopupHolderView;
    private ListView mMemberAccounts;//会员历史账号列表
    private SpinnerArrayAdapter_MemberAccount mSpinnerArrayAdapterMemberAccount;

    private Context mContext;
    private MemberLoginViewHandler mViewHandler;
    /**
     * Static and shared by all instances. It is reloaded from the handler in initView and on each
     * dropdown open, and the dropdown's delete callback trims it.
     */
    private static List<AccountBean> accountBeans;

    public MemberLoginView(Context context) {
        super(context);
        this.mContext = context;
        this.mViewHandler = MemberLoginViewHandler.getInstance();
        // The handler is a shared instance, so each new view overwrites the handler's context.
        this.mViewHandler.mContext = this.mContext;
        LayoutInflater.from(context).inflate(R.layout.pellatro_member_login, this);
        initView();
    }

    private void initView() {
        mBack = findViewById(R.id.phone_back);      //返回上一级界面
        mBtnBack = findViewById(R.id.real_back);
        mBtnLogo = findViewById(R.id.pellatro_logo);
        mMemberAccount = findViewById(R.id.member_account);
        mMemberPassword = findViewById(R.id.member_password);
        mTxLoginIn = findViewById(R.id.member_login_in);
        mTxMemberReg = findViewById(R.id.member_register);
        mTxFindPass = findViewById(R.id.member_find_pass);
        mTxMeetProblem = findViewById(R.id.meet_problem);
        mAccountShowSwitch = findViewById(R.id.account_show_switch);
        mLlMemberAccount = findViewById(R.id.member_account_ll);

        mFbUpgrade = findViewById(R.id.facebook_upgrade);
        mGgUpgrade = findViewById(R.id.google_upgrade);

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxLoginIn.setOnClickListener(this);
        mTxMemberReg.setOnClickListener(this);
        mTxFindPass.setOnClickListener(this);
        mTxMeetProblem.setOnClickListener(this);
        mAccountShowSwitch.setOnClickListener(this);
        mFbUpgrade.setOnClickListener(this);
        mGgUpgrade.setOnClickListener(this);

        // VISIBLE_PASSWORD shows the password as plain, readable text instead of masking it.
        mMemberPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // The first saved account prefills the field. The dropdown switch is shown only when more
        // than one account is saved, and stays INVISIBLE otherwise.
        accountBeans = mViewHandler.getMemberAccount();
        if(!accountBeans.isEmpty()){
            mMemberAccount.setText(accountBeans.get(0).getUserName());
        }
        if (accountBeans.size()  > 1){
            mAccountShowSwitch.setVisibility(VISIBLE);
        }else{
            mAccountShowSwitch.setVisibility(INVISIBLE);
        }
        // A stored language of "DEFAULT" means the device locale's language picks the logo.
        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            Locale locale = Locale.getDefault();
            //切换logo图片
            doSwitchPicture(locale.getLanguage());
        }else{
            //切换logo图片
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.phone_back | v.getId() == R.id.real_back){
            //返回按钮
            ViewManager.getInstance().returnPreviousView();
        }else if(v.getId() == R.id.member_register){
            //显示会员注册界面
            ViewManager.getInstance().showMemberRegView();
        }else if(v.getId() == R.id.member_find_pass){
            //显示会员找回密码界面
            TempInfo.isMemberFindPass = true;
            // TempInfo.isMemberFindPass is set before the find-password view is shown;
            // MemberFindPassView sets the same flag again when it checks an account.
            ViewManager.getInstance().showMemberFindPassView();
        }else if (v.getId() == R.id.member_login_in){
            //会员账号密码登录
            if (!FormatCheckUtils.isAnyEmptyInput(new String[]{mMemberAccount.getText().toString(), mMemberPassword.getText().toString()})){
                // Runs only when neither field is empty. The password is sent as its MD5 digest,
                // not as typed, along with login_type 1, and the same digest is kept in
                // TempInfo.memberLoginPassword.
                Map<String, String>  data = new HashMap<>();
                data.put("login_type", "1");
                data.put("plat_user_name", mMemberAccount.getText().toString());
                data.put("password", Md5Utils.md5Digest(mMemberPassword.getText().toString()));
                TempInfo.memberLoginPassword = Md5Utils.md5Digest(mMemberPassword.getText().toString());
                mViewHandler.obtainData(data);
            }
        }else if(v.getId() == R.id.meet_problem){
            //客服按钮
            ViewManager.getInstance().showSupportView();
        }else if(v.getId() == R.id.account_show_switch){
            //显示会员账号列表
            showMemberAccounts();
        }else if(v.getId() == R.id.facebook_upgrade){
            //绑定facebook账号
            RequestHelper.doPellatroReportLostRate("fb_upgrade");
            // Each upgrade reports a lost-rate event with its own label before starting the
            // matching sign-in through MainViewHandler.
            MainViewHandler.getInstance().doFacebookLoginIn(false);
        }else if(v.getId() == R.id.google_upgrade){
            //绑定google账号
            RequestHelper.doPellatroReportLostRate("google_upgrade");
            MainViewHandler.getInstance().doGoogleLoginIn();
        }
    }

    /**
     * 下拉显示会员账号列表
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showMemberAccounts(){
        // The account list is re-read on every open, and a new popup and adapter are built each
        // time.
        accountBeans = mViewHandler.getMemberAccount();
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
                // Deletes the account from storage by its user id, drops it from the list and
                // refreshes the adapter. The popup is dismissed once the list is empty.
                mViewHandler.deleteMemberAccount(accountBean.getUserId());
                accountBeans.remove(accountBean);
                mSpinnerArrayAdapterMemberAccount.notifyDataSetChanged();
                if (accountBeans.isEmpty()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mMemberAccounts.setAdapter(mSpinnerArrayAdapterMemberAccount);
        // The final true makes the popup focusable while it is shown.
        mPopupWindow = new PopupWindow(mPopupHolderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The width matches the account row. With more than 4 accounts the height is capped at
        // four row heights, so 6 accounts with a 100 px row give 400 px, while 4 or fewer keep
        // WRAP_CONTENT. The cap here uses the row container's height rather than the field's.
        mPopupWindow.setWidth(mLlMemberAccount.getWidth());
        //账号小于或等于4个展示下拉框完全展开
        if(accountBeans.size() > 4) {
            //账号大于4个，下拉框高度限制为4个账号框高度
            mPopupWindow.setHeight(mLlMemberAccount.getHeight() * 4);
        }
        mPopupWindow.setTouchable(true);
        // A transparent background leaves the popup's look unchanged while giving PopupWindow the
        // background drawable it uses for outside touches.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAsDropDown(mMemberAccount);
    }

    /**
     * 根据当前语言切换对应的logo样式
     *
     * @param locale 语言
     */
    private void doSwitchPicture(String locale){
        // Returns early when the inflated layout has no logo view.
        if(mBtnLogo == null){
            return;
        }
        // Landscape or portrait picks the base or _port drawable, and a language starting with
        // "zh" avoids the _en variant. For example, landscape with "en" gives
        // pellatro_main_logo_en.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(locale.startsWith("zh")){
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            }else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }
        }else{
            if(locale.startsWith("zh")){
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            }else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }
}
