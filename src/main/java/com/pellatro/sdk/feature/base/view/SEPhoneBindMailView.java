/*
 * Builds a form where the user picks a dialing prefix from a drop-down list, enters a phone
 * number, email address and password, and passes them to the handler returned by
 * SEPhoneBindMailHandler.getInstance(). The constructor inflates the layout and calls initView,
 * which wires the clicks and fills a ListView with the codes the handler generates. That list sits
 * in a separately inflated view that showAreaCodes wraps in a new PopupWindow under the phone row
 * on each tap. Picking an entry writes "+code" into the prefix label, and confirm strips the plus
 * again after the tap-throttle and input checks pass.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.adapter.AreaCodesListAdapter;
import com.pellatro.sdk.entity.CountryCodeBean;
import com.pellatro.sdk.feature.base.handler.SEPhoneBindMailHandler;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.AnimationUtils;
import com.pellatro.sdk.utils.FeatureUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SEPhoneBindMailView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private Activity mActivity;

    private SEPhoneBindMailHandler mHandler;

    // popupWindow
    private PopupWindow mPopupWindow;
    // pop view
    private View mPopupView;

    private ImageView bBack;
    private LinearLayout bConfirm, bAreaCode;
    private TextView tvAreaCode;
    private EditText ePhonenum, ePwd, eMail;
    private ListView lvAreaCodes;
    private LinearLayout mPhoneContent;
    private AreaCodesListAdapter mAdapter;
    /**
     * Static, so every instance shares it and each initView overwrites it; the item listener
     * indexes into it by position, so it must be the same list the adapter was built from.
     */
    private static List<CountryCodeBean> sPhoneCodes;

    // 记录点击屏幕的上次时间
    private long lastClickTime = 0;

    public SEPhoneBindMailView(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException when the
        // view is created.
        mActivity = (Activity) context;
        mHandler = SEPhoneBindMailHandler.getInstance();
        // The handler gets this view's context before any user action can reach obtainData.
        mHandler.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.se_support_bind_mail_phone, this);
        initView();
    }

    private void initView() {
        bBack = findViewById(R.id.se_back);
        bConfirm = findViewById(R.id.se_confirm);
        bAreaCode = findViewById(R.id.se_ll_area_code);
        tvAreaCode = findViewById(R.id.se_area_code);
        ePhonenum = findViewById(R.id.se_phone);
        ePwd = findViewById(R.id.se_pwd);
        eMail = findViewById(R.id.se_email);
        mPhoneContent = findViewById(R.id.phone_number);
        AnimationUtils.setTouchAnim(bBack, bConfirm);
        setViewClickTool(bBack, bAreaCode, bConfirm);
        sPhoneCodes = mHandler.generateAreaCode();
        // Inflated with no parent; it only appears on screen once showAreaCodes places it in a
        // popup.
        mPopupView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_area_code_popup, null);
        lvAreaCodes = mPopupView.findViewById(R.id.area_codes);
        lvAreaCodes.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.se_light_grey)));
        lvAreaCodes.setDividerHeight(1);
        mAdapter = new AreaCodesListAdapter(sPhoneCodes, mContext);
        lvAreaCodes.setAdapter(mAdapter);
        lvAreaCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks can only come from a showing popup, so mPopupWindow has already been
                // set by showAreaCodes here.
                mPopupWindow.dismiss();
                // 选中了列表中某个区号
                tvAreaCode.setText("+" + sPhoneCodes.get(position).getCode());
            }
        });
    }

    private void setViewClickTool(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    private void showAreaCodes() {
        // The width matches the phone row and the height is 6.5 rows, e.g. a 48 px row gives
        // (int)(48 * 6.5) = 312 px; the final false keeps the popup unfocusable.
        mPopupWindow = new PopupWindow(mPopupView,
                mPhoneContent.getWidth(),
                (int) (mPhoneContent.getHeight() * 6.5), false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that taps outside the
        // popup can dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAsDropDown(mPhoneContent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.se_back) {
            ViewManager.getInstance().returnPreviousView();
        } else if (view.getId() == R.id.se_ll_area_code) {
            showAreaCodes();
        } else if (view.getId() == R.id.se_confirm) {
            // Only the confirm button is throttled, and lastClickTime moves forward only after a
            // tap passes this check.
            if (FeatureUtils.isMisTouch(lastClickTime)) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            String areaCode = tvAreaCode.getText().toString();
            String phoneNum = ePhonenum.getText().toString();
            String mailAddr = eMail.getText().toString();

            // An empty label, or one still showing the placeholder string, means no prefix was
            // chosen from the list.
            if (areaCode.equals("") ||
                    areaCode.equals(mContext.getString(R.string.se_area_code))) {
                ToastUtils.show(mContext.getResources().getString(R.string.pellatro_is_empty_input_tip));
                return;
            }

            if (FormatCheckUtils.isAnyEmptyInput(new String[]{phoneNum, mailAddr, ePwd.getText().toString()})) {
                return;
            }

            if (!FormatCheckUtils.isEmailAddress(mailAddr)) {
                return;
            }

            Map<String, String> info = new HashMap<>();
            // Login type "2" is sent here, while the support and member views send "0" and "1".
            info.put("login_type", "2");
            info.put("plat_user_name", phoneNum);
            // "+86" has '+' at index 0, so substring(1) gives "86"; with no '+', indexOf returns
            // -1 and substring(0) keeps the whole text.
            info.put("area_code", areaCode.substring(areaCode.indexOf("+") + 1));
            info.put("mail_addr", mailAddr);
            // Only the MD5 digest of the password goes into the map, never the typed text.
            info.put("password", Md5Utils.md5Digest(ePwd.getText().toString()));
            mHandler.obtainData(info);
        }
    }
}
