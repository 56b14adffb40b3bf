package com.pellatro.sdk.adapter.callback;

import com.pellatro.sdk.entity.AccountBean;

/**
 * 历史账号下拉列表的点击回调
 */
public interface AccountListCallback {

    //选中账号
    void onItemClick(AccountBean accountBean);

    //删除账号
    void onClickDel(AccountBean accountBean);
}
