/*
 * Builds and runs a password reset screen where the user names an account by phone number plus
 * calling code, or by member account, and then types the old and new password. A tap on confirm
 * first checks the input. It then copies the account, account type and area code into static
 * TempInfo fields and asks the handler to check the account. Later, when a ReqResetPass event
 * arrives over EventBus on the main thread, requestResetPass reads those same TempInfo fields and
 * the live password fields, and sends the hashed reset request. One instance is kept per context,
 * and setPhoneLogin picks the phone or member mode.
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
import com.pellatro.sdk.entity.net.SupportResetPassBean;
import com.pellatro.sdk.feature.base.handler.SupportResetPassViewHandler;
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

/**
 * 功   能 : 用户重置密码的页面
 */
public class SupportResetPassView extends LinearLayout implements View.OnClickListener {
    /**
     * Cached view returned by getInstance; it is replaced when a different Context is passed in.
     */
    private static SupportResetPassView instance = null;
    private Context mContext;
    private TextView mTxResetConfirm;
    private EditText mResetPassOld;
    private EditText mResetPassNew;
    private LinearLayout mBack;
    private ImageButton mBtnBack;
    private ImageButton mOldPasswordShowSwitch;
    private ImageButton mNewPasswordShowSwitch;
    /**
     * Both flags start true to match the visible-password input type set in initView, so the first
     * tap on a switch hides the text.
     */
    private boolean isShowOldPassword = true;
    private boolean isShowNewPassword = true;
    /**
     * Static list filled in initView; index 0 supplies the default area code, so the list must not
     * be empty.
     */
    private static List<CountryCodeBean> sPhoneCodes;
    private EditText mEdPhoneNum,mEdMemberAccount;
    private LinearLayout mLPhoneNum; //手机号登录部分，包含，手机号登录、切换游戏账号登录
    private LinearLayout mLMemberAccount ;
    private ImageButton mBtnLogo; // LOGO 按钮
    /**
     * Picks which account row is shown and which branch confirm takes; setPhoneLogin must be
     * called to keep the rows in step with it.
     */
    private boolean isPhoneLogin = true;// 默认是手机登录
    private TextView mTxAreaCode;
    private View mPopupHolderView;
    private PopupWindow mPopupWindow;
    private ListView mAreaCodes;
    private LinearLayout mAreaCodeSpinner; //区域号码，选择框
    private SpinnerArrayAdapter_PhoneCode mSpinnerArrayAdapterPhoneCode; //区号适配器
    private SupportResetPassViewHandler mViewHandler; // 业务处理类
    /**
     * Time of the last accepted confirm tap, used for the one-second debounce.
     */
    private long lastClickTime = 0L;

    /**
     * Inflation must finish before initView looks up child views, and registration comes last so
     * no event reaches a half-built view; the isRegistered check avoids a duplicate registration.
     */
    private SupportResetPassView(Context context) {
        super(context);
        this.mContext = context;
        // The handler is a shared singleton, so its context is overwritten with this view's
        // context each time a view is built.
        mViewHandler = SupportResetPassViewHandler.getInstance();
        mViewHandler.mContext = mContext;

        LayoutInflater.from(context).inflate(R.layout.pellatro_support_reset_pass, this);

        initView();

        // 最后注册
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        addOnAttachStateChangeListener(new EventBusAttachListener());
    }
    
    /**
     * Contexts are compared by reference: the same context gets the cached view with any typed
     * text still in it, while a different one builds a fresh view and reloads the area codes.
     */
    public static SupportResetPassView getInstance(Context context){
        if (instance == null || instance.mContext != context){
            instance = new SupportResetPassView(context);
        }
        return instance;
    }

    public boolean isPhoneLogin() {
        return isPhoneLogin;
    }

    /**
     * This only toggles visibility; the hidden row keeps its text until clearInputData runs.
     */
    public void setPhoneLogin(boolean phoneLogin) {
        isPhoneLogin = phoneLogin;

        // 根据判定结果，显示不同的登录部分，包含手机号登录和游戏账号密码登录
        if (isPhoneLogin){ // 手机号码登录
            mLPhoneNum.setVisibility(View.VISIBLE);
            mLMemberAccount.setVisibility(View.GONE);
        } else{
            mLPhoneNum.setVisibility(View.GONE);
            mLMemberAccount.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.phone_back);
        mBtnBack = (ImageButton) findViewById(R.id.real_back);
        mBtnLogo = (ImageButton) findViewById(R.id.pellatro_logo);

        mResetPassOld = (EditText) findViewById(R.id.reset_pass_old);
        mResetPassNew = (EditText) findViewById(R.id.reset_pass_new);
        mTxResetConfirm = (TextView) findViewById(R.id.reset_confirm);

        mOldPasswordShowSwitch = (ImageButton) findViewById(R.id.old_password_show_switch);
        mNewPasswordShowSwitch = (ImageButton) findViewById(R.id.new_password_show_switch);

        mLPhoneNum = (LinearLayout) findViewById(R.id.phone_content);
        mLMemberAccount = (LinearLayout) findViewById(R.id.member_account_ll);
        mEdPhoneNum = (EditText) findViewById(R.id.phone_number);
        mEdMemberAccount = (EditText) findViewById(R.id.member_account);
        mTxAreaCode = (TextView) findViewById(R.id.area_code);
        mAreaCodeSpinner = (LinearLayout) findViewById(R.id.area_code_spinner);

        // The label shows the first code with a leading plus, e.g. code 66 becomes "+66"; a null
        // code gives "+null", which confirm rejects.
        sPhoneCodes = mViewHandler.generateAreaCode();
        mTxAreaCode.setText("+"+sPhoneCodes.get(0).getCode());

        mBack.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTxResetConfirm.setOnClickListener(this);
        mOldPasswordShowSwitch.setOnClickListener(this);
        mNewPasswordShowSwitch.setOnClickListener(this);

        mAreaCodeSpinner.setOnClickListener(this);

        // Passwords start in visible form; the two switches flip between this type and the masked
        // one.
        mResetPassOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mResetPassNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // 修改界面图片
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            doSwitchPicture(Locale.getDefault().getLanguage());
        } else{
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls clear the form before leaving, so a later visit to the cached view
        // starts empty.
        if (v.getId()== R.id.phone_back | v.getId()==R.id.real_back){
            clearInputData();
            ViewManager.getInstance().returnPreviousView();
        } else if (v.getId()==R.id.reset_confirm){// 需要判定每个输入框是否为空
            // 点击延时
            if(System.currentTimeMillis() - lastClickTime < 1000){
                ToastUtils.showWhenDebug("连点了");
                return;
            }
            lastClickTime = System.currentTimeMillis();

            // 根据 判定条件，选择不同判定流程
            if (isPhoneLogin){ // 手机号码登录
                // 判定手机号、旧密码、新密码是否为空
                if (FormatCheckUtils.isAnyEmptyInput(new String[] { mEdPhoneNum.getText().toString(),mResetPassOld.getText().toString(),mResetPassNew.getText().toString() })) {
                    return;
                }
                // 判定 区号是否已经选择
                if (mTxAreaCode.getText().toString().trim().equals("+null")){
                    ToastUtils.show(mContext.getResources().getString(R.string.pellatro_tip_select_country_code));
                    return;
                }

                // 发起检测账号是否存在的数据请求
                Map<String ,String> params = new HashMap<>();
                params.put("type","phoneuser");//手机登录户
                params.put("plat_user_name",mEdPhoneNum.getText().toString()); // 手机号码
                // substring(1) drops the first character: "+66" becomes "66".
                params.put("area_code",mTxAreaCode.getText().toString().substring(1)); // 区号
                // These static values last until the reset step. requestResetPass reads the
                // account, area code and isPhoneResetPass from here rather than from the fields,
                // so the account that was checked is the one that gets reset.
                TempInfo.isSupportPhoneCheckAccount = true;
                TempInfo.supportResetPassAccount = mEdPhoneNum.getText().toString();
                TempInfo.supportBindMailAccount = mEdPhoneNum.getText().toString();
                TempInfo.tempAreaCode = mTxAreaCode.getText().toString().substring(1);
                // 手机
                TempInfo.isPhoneResetPass = true;
                // 访问数据
                mViewHandler.obtainData(params, SupportResetPassBean.class);

            } else{// 游戏账号登录
                // 判定用户账号、旧密码、新密码是否为空
                if (FormatCheckUtils.isAnyEmptyInput(new String[] { mEdMemberAccount.getText().toString(),mResetPassOld.getText().toString(),mResetPassNew.getText().toString() })) {
                    return;
                }

                // 如果 判断都已 ok，发起检测账号是否存在的数据请求
                Map<String ,String> params = new HashMap<>();
                // The member branch sends no area code and sets isPhoneResetPass false, so the
                // later reset request also omits area_code.
                params.put("type","member");//游戏账户
                params.put("plat_user_name",mEdMemberAccount.getText().toString()); // 用户账号
                // 账号检测
                TempInfo.isSupportMemberCheckAccount = true;
                TempInfo.supportResetPassAccount = mEdMemberAccount.getText().toString();
                TempInfo.supportBindMailAccount = mEdMemberAccount.getText().toString();
                // 游戏账号
                TempInfo.isPhoneResetPass = false;
                // 访问数据
                mViewHandler.obtainData(params, SupportResetPassBean.class);
            }
        } else if (v.getId() == R.id.old_password_show_switch){
            // The input type and the icon change together, then the flag is inverted so the next
            // tap does the opposite; the new-password switch below follows the same steps.
            if (isShowOldPassword){// 隐藏密码
                mResetPassOld.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mOldPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_hide_pass);
            } else{// 显示密码
                mResetPassOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mOldPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_show_pass);
            }
            isShowOldPassword = !isShowOldPassword;
        }  else if (v.getId() == R.id.new_password_show_switch){
            if (isShowNewPassword){// 隐藏密码
                mResetPassNew.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mNewPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_hide_pass);
            } else{// 显示密码
                mResetPassNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mNewPasswordShowSwitch.setImageResource(R.drawable.pellatro_phone_show_pass);
            }
            isShowNewPassword = !isShowNewPassword;
        } else if (v.getId() == R.id.area_code_spinner){
            // 区域号码下拉框
            showAreaCodes();
        }
    }

    // 根据当前语言和当前横竖屏切换图片
    private void doSwitchPicture(String language) {
        // 判定 按钮是否初始化
        if (mBtnLogo==null){
            // Nothing to change when the logo view has not been bound yet.
            return;
        }
        // 切换横框图
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Four logos: orientation picks landscape or portrait, and any language starting with
            // "zh" (e.g. "zh_cn" or "zh_tw") picks the Chinese logo, while every other language
            // gets the English one.
            if (language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en);
            }

            // 切换竖框图
        } else {
            if (language.startsWith("zh")) {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_port);
            } else {
                mBtnLogo.setBackgroundResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }

    // 显示区号列表
    private void showAreaCodes(){
        // 获取布局文件
        mPopupHolderView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        mAreaCodes = ((ListView)mPopupHolderView.findViewById(R.id.area_codes));


        // 区域号码适配器
        mSpinnerArrayAdapterPhoneCode = new SpinnerArrayAdapter_PhoneCode(mContext, sPhoneCodes);
        // 为区域号码列表设置适配器
        mAreaCodes.setAdapter(mSpinnerArrayAdapterPhoneCode);
        // 区域号码列表被点击以后的处理
        mAreaCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, then copies the tapped row's code text unchanged into the
                // label; confirm later strips its first character.
                mPopupWindow.dismiss();
                // 获取 code 文本
                TextView txCode = (TextView) view.findViewById(R.id.pellatro_list_item_code);
                mTxAreaCode.setText(txCode.getText());
            }
        });
        // 设置宽度高度以及配置
        mPopupWindow = new PopupWindow(mPopupHolderView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置宽度
        mPopupWindow.setWidth(mLPhoneNum.getWidth());
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The window is made as wide as the phone row and is shown directly beneath it, so the
        // list lines up under the input.
        mPopupWindow.showAsDropDown(mLPhoneNum);
    }

    /* ↑↑↑↑ UI 部分 ↑↑↑↑--------------------------------------------------------------------------------------------------↑↑↑↑ */

    // ---------------------------------------------- 重置密码部分 ----------------------------------------------
    // 申请重置密码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestResetPass(ReqResetPass req){
        // 请求重置密码
        Map<String ,String> params = new HashMap<>();
        // 根据 判定结果，设定账号类型
        if (TempInfo.isPhoneResetPass){
            // Phone accounts add the area code saved at the check step.
            params.put("type","phoneuser");//手机注册用户
            params.put("area_code",TempInfo.tempAreaCode); // 区号
        } else{
            // Member accounts send no area code. In both cases the old and new passwords are read
            // live from the fields and sent as MD5 digests through the one-argument obtainData,
            // unlike the check call, which also passes a bean class.
            params.put("type","member");//游戏账号
        }

        // 公共部分，用户输入的账号
        params.put("plat_user_name",TempInfo.supportResetPassAccount);
        // 旧密码
        params.put("old_password",Md5Utils.md5Digest(mResetPassOld.getText().toString()));
        // 新密码
        params.put("new_password",Md5Utils.md5Digest(mResetPassNew.getText().toString()));
        // 请求修改密码
        mViewHandler.obtainData(params);
    }

    // 进行密码修改的申请
    public static class ReqResetPass{}

    // 清空输入数据
    public void clearInputData(){
        // 手机号码
        mEdPhoneNum.setText("");
        // 用户账号
        mEdMemberAccount.setText("");
        // 旧密码
        mResetPassOld.setText("");
        // 新密码
        mResetPassNew.setText("");

        // Resets the label to the first area code, the same default that initView shows.
        mTxAreaCode.setText("+" + sPhoneCodes.get(0).getCode());
    }
}
