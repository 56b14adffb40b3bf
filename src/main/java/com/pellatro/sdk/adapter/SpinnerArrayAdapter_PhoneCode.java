/*
 * Shows each CountryCodeBean in a recycled row: the name in one TextView and the code with "+" in
 * front in the other.
 */
package com.pellatro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.CountryCodeBean;

import java.util.List;

/**
 * 手机区号下拉列表：每行显示 国家/地区名称 和 "+区号"(R.id.pellatro_list_item_code，点击时读取)
 */
public class SpinnerArrayAdapter_PhoneCode extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is used directly; after changing it, the caller calls notifyDataSetChanged
     * to refresh the rows.
     */
    private List<CountryCodeBean> mCodes;

    public SpinnerArrayAdapter_PhoneCode(Context context, List<CountryCodeBean> codes) {
        mContext = context;
        mCodes = codes;
    }

    @Override
    public int getCount() {
        return mCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the list carries no stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated only when nothing is recycled; a reused row has both texts
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_list_item_phone_code, parent, false);
        }
        // Code "81" shows as "+81", and a null code shows as "+null".
        CountryCodeBean bean = mCodes.get(position);
        ((TextView) convertView.findViewById(R.id.pellatro_list_item_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.pellatro_list_item_code)).setText("+" + bean.getCode());
        return convertView;
    }
}
