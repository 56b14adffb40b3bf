/*
 * Binds each AccountBean to a recycled row with a name label and a delete label; both clicks go to
 * the one AccountListCallback. Subclasses change only the row text, through getAccountText.
 */
package com.pellatro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatro.qdazzle_sdk_lib.R;
import com.pellatro.sdk.adapter.callback.AccountListCallback;
import com.pellatro.sdk.entity.AccountBean;

import java.util.List;

/**
 * 会员历史账号下拉列表：每行显示账号名和删除按钮，点击结果交给 AccountListCallback。
 * 列表就是调用方的 List，删除后由调用方移除并 notifyDataSetChanged()。
 */
public class SpinnerArrayAdapter_MemberAccount extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, not copied, so getCount and getView see the caller's edits after
     * notifyDataSetChanged.
     */
    private List<AccountBean> mAccounts;
    private AccountListCallback mCallback;

    public SpinnerArrayAdapter_MemberAccount(Context context, List<AccountBean> accounts, AccountListCallback callback) {
        mContext = context;
        mAccounts = accounts;
        mCallback = callback;
    }

    /**
     * 每行显示的账号文字
     */
    protected String getAccountText(AccountBean accountBean) {
        // This is the subclass hook; SpinnerArrayAdapter_PhoneAccount overrides it to show the
        // phone number instead.
        return accountBean.getUserName();
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a deletion the same account has a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no view to recycle; a reused row still has the
        // old account's text and listeners until the lines below replace them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pellatro_list_item_account, parent, false);
        }
        final AccountBean accountBean = mAccounts.get(position);
        TextView account = (TextView) convertView.findViewById(R.id.pellatro_list_item_account);
        TextView delete = (TextView) convertView.findViewById(R.id.pellatro_list_item_delete);
        account.setText(getAccountText(accountBean));
        // Listeners are set again on every bind, so a recycled row reports its current account,
        // which the listener captures as the final accountBean.
        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onItemClick(accountBean);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is not removed here; the callback owns removal from the list.
                mCallback.onClickDel(accountBean);
            }
        });
        return convertView;
    }
}
