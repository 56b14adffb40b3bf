package com.pellatro.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.entity.CountryCodeBean;

import java.util.List;

/**
 * SE手机绑定邮箱界面的区号列表：每行显示 国家/地区名称 +区号
 */
public class AreaCodesListAdapter extends BaseAdapter {

    private List<CountryCodeBean> mCodes;
    private Context mContext;

    public AreaCodesListAdapter(List<CountryCodeBean> codes, Context context) {
        mCodes = codes;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mCodes == null ? 0 : mCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item;
        if (convertView instanceof TextView) {
            item = (TextView) convertView;
        } else {
            item = new TextView(mContext);
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(mContext.getResources().getColor(R.color.se_text_dark));
            item.setBackgroundColor(mContext.getResources().getColor(R.color.pellatro_white));
        }
        CountryCodeBean bean = mCodes.get(position);
        item.setText(bean.getName() + "  +" + bean.getCode());
        return item;
    }
}
