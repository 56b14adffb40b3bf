/*
 * Reuses the member account list and changes only the row label to the area code and phone number.
 */
package com.pellatro.sdk.adapter;

import android.content.Context;

import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.entity.AccountBean;

import java.util.List;

/**
 * 手机历史账号下拉列表：与会员账号列表相同，每行显示 "+区号 手机号"
 */
public class SpinnerArrayAdapter_PhoneAccount extends SpinnerArrayAdapter_MemberAccount {

    public SpinnerArrayAdapter_PhoneAccount(Context context, List<AccountBean> accounts, AccountListCallback callback) {
        super(context, accounts, callback);
    }

    @Override
    protected String getAccountText(AccountBean accountBean) {
        // Area code "44" and number "7000" give "+44 7000"; null fields print as "null" through
        // string concatenation.
        return "+" + accountBean.getPhoneAreaCode() + " " + accountBean.getPhoneNumber();
    }
}
