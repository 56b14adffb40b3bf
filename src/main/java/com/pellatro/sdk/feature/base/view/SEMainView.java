/*
 * Builds the main sign-in screen with two panels, login and sign-up, switched by two tab buttons
 * that swap their backgrounds, text colours and panel visibility. Each submit path checks its
 * inputs and the shared agreement flag, then reports an event name through
 * RequestHelper.doSEReportLostRate. It stores the password digest in static TempInfo fields and
 * passes a request map to the shared SEMainViewHandler, tagged TYPE_LOGIN or TYPE_SIGNUP. The
 * social and guest buttons skip the form and call the handler directly. Moving to the support or
 * find-password screens goes through ViewManager, after the login password field is cleared.
 */
package com.pellatro.sdk.feature.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.feature.base.handler.SEMainViewHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AnimationUtils;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Main frame
 */
public class SEMainView extends LinearLayout implements View.OnClickListener {

    private SEMainViewHandler mHandler;
    private Context mContext;

    private LinearLayout loginView;
    private LinearLayout signupView;

    private TextView bLogin;
    private TextView bSignup;

    private LinearLayout bSupport;

    // Login Panel Controls
    private EditText eLoginMail;
    private EditText eLoginPwd;

    private TextView bFindPwd;

    /**
     * One isAgree flag drives both the login and sign-up agreement icons, so the two panels always
     * show the same state.
     */
    private ImageView rbLoginAgree;
    private TextView tvLoginAgree;

    private LinearLayout ggLogin;
    private LinearLayout fbLogin;
    private LinearLayout guestLogin;

    private LinearLayout bLoginConfirm;

    // Register Panel Controls
    private EditText eSignMail;
    private EditText eSignPwd;
    private EditText eSignPwdAgain;

    private ImageView rbSignAgree;
    private TextView tvSignAgree;

    private LinearLayout bSignConfirm;

    private ImageView logo;

    // Prevent fast clicking
    private long lastClickTime = 0;

    // Agree to the agreement tag
    private boolean isAgree;

    public SEMainView(Context context) {
        super(context);
        mContext = context;

        // Agreement starts accepted, so initView draws both agreement icons as selected.
        isAgree = true;

        mHandler = SEMainViewHandler.getInstance();
        mHandler.mContext = mContext;
        // The cast requires this view to be built with an Activity context; any other Context
        // throws ClassCastException here.
        mHandler.mActivity = ((Activity) context);

        LayoutInflater.from(context).inflate(R.layout.se_main, this);

        initView();
    }

    private void initView() {
        logo = findViewById(R.id.se_logo);
        bSupport = findViewById(R.id.se_support);

        bLogin = findViewById(R.id.se_login);
        bSignup = findViewById(R.id.se_signup);

        // Change frame
        loginView = findViewById(R.id.login_view);
        signupView = findViewById(R.id.signup_view);

        // Login panel controls
        eLoginMail = findViewById(R.id.et_login_mail);
        eLoginPwd = findViewById(R.id.et_login_pwd);

        bFindPwd = findViewById(R.id.login_find_pwd);

        rbLoginAgree = findViewById(R.id.agreement_radio);
        tvLoginAgree = findViewById(R.id.agreement_tv);

        bLoginConfirm = findViewById(R.id.login_confirm);

        fbLogin = findViewById(R.id.login_fb);
        ggLogin = findViewById(R.id.login_gg);
        guestLogin = findViewById(R.id.login_guest);

        // Register Panel Controls
        eSignMail = findViewById(R.id.et_signup_mail);
        eSignPwd = findViewById(R.id.et_signup_pwd);
        eSignPwdAgain = findViewById(R.id.et_signup_pwd_again);

        rbSignAgree = findViewById(R.id.signup_agreement_radio);
        tvSignAgree = findViewById(R.id.signup_agreement_tv);

        bSignConfirm = findViewById(R.id.signup_confirm);

        // Both agreement icons and both agreement texts are wired to this listener, and onClick
        // treats each pair as one action by id.
        setViewClickTool(bSupport, bLogin, bSignup, bFindPwd, rbLoginAgree,
                tvLoginAgree, bLoginConfirm, fbLogin, ggLogin, guestLogin,
                rbSignAgree, tvSignAgree, bSignConfirm);

        AnimationUtils.setTouchAnim(bSupport, bLoginConfirm, bSignConfirm,
                fbLogin, ggLogin, guestLogin, bFindPwd, rbLoginAgree,
                tvLoginAgree, rbSignAgree, tvSignAgree, bLogin, bSignup);

        // A stored language of DEFAULT means the device locale's language is used; otherwise the
        // stored code is used as is.
        if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")) {
            doSwitchPicture(Locale.getDefault().getLanguage());
        } else {
            doSwitchPicture(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }

        // This initial tab state is the same as what a tap on the login tab sets, so the screen
        // opens on the login panel.
        bLogin.setBackgroundResource(R.drawable.se_login_selected);
        bLogin.setTextColor(getResources().getColor(R.color.pellatro_white));
        bSignup.setBackgroundResource(R.drawable.se_sign_unselect);
        bSignup.setTextColor(getResources().getColor(R.color.se_grey));

        loginView.setVisibility(VISIBLE);
        signupView.setVisibility(GONE);

        // The login e-mail is prefilled with the user name of the first stored account. An empty
        // account list leaves the field blank.
        if (mHandler.getAccount().size() != 0) {
            eLoginMail.setText(mHandler.getAccount().get(0).getUserName());
        }

        if (isAgree) {
            rbLoginAgree.setImageResource(R.drawable.se_agreement_selected);
            rbSignAgree.setImageResource(R.drawable.se_agreement_selected);
        } else {
            rbLoginAgree.setImageResource(R.drawable.se_agreement_unselected);
            rbSignAgree.setImageResource(R.drawable.se_agreement_unselected);
        }
    }

    private void setViewClickTool(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.se_support) {
            // Only the login password is cleared before leaving. The typed e-mail and the sign-up
            // fields stay as they are.
            cleanInputData();
            ViewManager.getInstance().showSESupportView();
        } else if (view.getId() == R.id.se_login) {
            bLogin.setBackgroundResource(R.drawable.se_login_selected);
            bLogin.setTextColor(getResources().getColor(R.color.pellatro_white));
            bSignup.setBackgroundResource(R.drawable.se_sign_unselect);
            bSignup.setTextColor(getResources().getColor(R.color.se_grey));

            loginView.setVisibility(VISIBLE);
            signupView.setVisibility(GONE);

            // Switching to login wipes all three sign-up fields. Switching to sign-up clears only
            // the login password and keeps the login e-mail.
            eSignMail.setText("");
            eSignPwd.setText("");
            eSignPwdAgain.setText("");
        } else if (view.getId() == R.id.se_signup) {
            bLogin.setBackgroundResource(R.drawable.se_login_unselect);
            bLogin.setTextColor(getResources().getColor(R.color.se_grey));
            bSignup.setBackgroundResource(R.drawable.se_sign_selected);
            bSignup.setTextColor(getResources().getColor(R.color.pellatro_white));

            loginView.setVisibility(GONE);
            signupView.setVisibility(VISIBLE);

            eLoginPwd.setText("");
        } else if (view.getId() == R.id.login_confirm) {
            // One lastClickTime is shared by the login, sign-up, social and guest buttons. A tap
            // on one of them can therefore block a quick tap on another.
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String mail = eLoginMail.getText().toString();
            String pwd = eLoginPwd.getText().toString();

            // Login only checks for empty fields, not e-mail format. The typed text is sent as
            // plat_user_name.
            if (FormatCheckUtils.isAnyEmptyInput(new String[]{mail, pwd})) return;

            // The agreement check runs after the empty check, so an empty form returns before the
            // agreement toast can appear.
            if (!isAgree) {
                ToastUtils.show(getResources().getString(R.string.pellatro_not_agreed_agreement));
                return;
            }
            // The event is reported only for attempts that passed the checks, and before the
            // request map is built.
            RequestHelper.doSEReportLostRate("email_login");
            Map<String, String> map = new HashMap<>();
            map.put("plat_user_name", mail);
            map.put("password", Md5Utils.md5Digest(eLoginPwd.getText().toString()));
            // The same MD5 digest sent as password is also stored in the static
            // TempInfo.memberLoginPassword before obtainData is called.
            TempInfo.memberLoginPassword = Md5Utils.md5Digest(eLoginPwd.getText().toString());
            mHandler.obtainData(map, SEMainViewHandler.TYPE_LOGIN);
        } else if (view.getId() == R.id.signup_confirm) {
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String mail = eSignMail.getText().toString();
            String pwd = eSignPwd.getText().toString();
            String pwdA = eSignPwdAgain.getText().toString();

            if (FormatCheckUtils.isAnyEmptyInput(new String[]{mail, pwd, pwdA})) return;
            if (!FormatCheckUtils.isEmailAddress(mail)) return;
            // Sign-up checks run in this order: empty fields, e-mail format, password match (with
            // a toast), then agreement. For example, typing abc and abd stops at the mismatch
            // toast even if the agreement is unticked.
            if (!eSignPwdAgain.getText().toString().equals(eSignPwd.getText().toString())) {
                ToastUtils.show(getResources().getString(R.string.se_pwd_not_same));
                return;
            }
            if (!isAgree) {
                ToastUtils.show(getResources().getString(R.string.pellatro_not_agreed_agreement));
                return;
            }
            RequestHelper.doSEReportLostRate("email_register");
            Map<String, String> map = new HashMap<>();
            map.put("mail_addr", mail);
            map.put("password", Md5Utils.md5Digest(eSignPwd.getText().toString()));
            TempInfo.memberRegisterPassword = Md5Utils.md5Digest(eSignPwd.getText().toString());
            // re_password is hashed on its own. After the equality check above, it always equals
            // the password digest. TempInfo also keeps the raw mail and the password digest for
            // this sign-up.
            map.put("re_password", Md5Utils.md5Digest(eSignPwdAgain.getText().toString()));
            TempInfo.memberRegisterMail = mail;
            mHandler.obtainData(map, SEMainViewHandler.TYPE_SIGNUP);
        } else if (view.getId() == R.id.login_find_pwd) {
            cleanInputData();
            ViewManager.getInstance().showSEFindPassView();
        } else if (view.getId() == R.id.agreement_radio || view.getId() == R.id.signup_agreement_radio) {
            // Either radio flips the one shared flag and repaints both icons, keeping the login
            // and sign-up panels in step.
            if (isAgree) {
                rbLoginAgree.setImageResource(R.drawable.se_agreement_unselected);
                rbSignAgree.setImageResource(R.drawable.se_agreement_unselected);
                isAgree = false;
            } else {
                rbLoginAgree.setImageResource(R.drawable.se_agreement_selected);
                rbSignAgree.setImageResource(R.drawable.se_agreement_selected);
                isAgree = true;
            }
        } else if (view.getId() == R.id.agreement_tv || view.getId() == R.id.signup_agreement_tv) {
            // Either agreement text opens the fixed register-protocol page through ProtocolView,
            // with an empty second argument.
            ProtocolView.start(mContext, "https://api.sdk.sample.example/page/register_protocol.html", "");
        } else if (view.getId() == R.id.login_fb) {
            // Each social or guest tap passes the shared throttle, reports its own event name,
            // then leaves the whole flow to the handler without reading the form.
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            RequestHelper.doSEReportLostRate("fb_login");
            mHandler.doFacebookLoginIn(true);
        } else if (view.getId() == R.id.login_gg) {
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            RequestHelper.doSEReportLostRate("google_login");
            mHandler.doGoogleLoginIn();
        } else if (view.getId() == R.id.login_guest) {
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            RequestHelper.doSEReportLostRate("visitor_login");
            mHandler.doGuestLoginIn();
        }
    }

    /**
     * Only the language prefix decides the logo: a value starting with zh gets the zh drawable,
     * and any other value gets the English one. A missing logo view skips this entirely.
     */
    private void doSwitchPicture(String nowLanguage) {
        if (logo == null) {
            return;
        }
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (nowLanguage.startsWith("zh")) {
                logo.setImageResource(R.drawable.pellatro_main_logo_port);
            } else {
                logo.setImageResource(R.drawable.pellatro_main_logo_en_port);
            }
        } else {
            if (nowLanguage.startsWith("zh")) {
                logo.setImageResource(R.drawable.pellatro_main_logo_port);
            } else {
                logo.setImageResource(R.drawable.pellatro_main_logo_en_port);
            }
        }
    }

    /**
     * Clears only the login password; the login e-mail and the sign-up fields are left as they
     * are.
     */
    private void cleanInputData() {

        eLoginPwd.setText("");
    }
}
