/*
 * Has only a constructor that swaps the argument order; rows, counts and views all come from
 * SpinnerArrayAdapter_PhoneCode.
 */
package com.pellatro.sdk.adapter;

import android.content.Context;

import com.pellatro.sdk.entity.CountryCodeBean;

import java.util.List;

/**
 * SE手机绑定邮箱界面的区号列表：与手机区号下拉列表相同，只是参数顺序不同
 */
public class AreaCodesListAdapter extends SpinnerArrayAdapter_PhoneCode {

    public AreaCodesListAdapter(List<CountryCodeBean> codes, Context context) {
        super(context, codes);
    }
}
