/*
 * Turns AccountBean objects into column-name to value maps and hands them to SQLiteUtils for the
 * pellatro_account, register_account and visitor_account tables, while the guest record goes
 * through SharedPreferencesUtils instead. Reads come back from SQLiteUtils as AccountBean objects
 * or lists. Updates are keyed by the bean's user id, and each update method decides which columns
 * it overwrites. checkIsSqlVisitExist copies a guest held in the visitor table into shared
 * preferences once, so that afterwards the guest methods are the ones that hold the guest.
 */
package com.pellatro.sdk.utils;

import android.util.Log;

import com.pellatro.sdk.entity.AccountBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountUtils {

    /**
     * Created lazily by getInstance on first use and then reused for every later call.
     */
    private static AccountUtils sInstance;

    public static AccountUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AccountUtils();
        }
        return sInstance;
    }

    /**
     * Puts every column from the bean into the map even when its value is null, except over_time,
     * which is left out when null. Returns true unless SQLiteUtils reports the row id -1.
     */
    public boolean insertAccount(AccountBean accountBean) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("user_name", accountBean.getUserName());
        dataMap.put("user_id", accountBean.getUserId());
        dataMap.put("login_time", accountBean.getLoginTime());
        dataMap.put("game_id", accountBean.getGameId());
        dataMap.put("create_time", accountBean.getCreateTime());
        dataMap.put("user_token", accountBean.getUserToken());
        dataMap.put("user_password", accountBean.getUserPassword());
        dataMap.put("area_code", accountBean.getPhoneAreaCode());
        dataMap.put("phone_number", accountBean.getPhoneNumber());
        dataMap.put("channel_id", accountBean.getChannelId());
        dataMap.put("account_type", accountBean.getAccountType());
        dataMap.put("mail_address", accountBean.getMailAddress());
        if (accountBean.getOverTime() != null) {
            dataMap.put("over_time", accountBean.getOverTime());
        }

        long insertId = SQLiteUtils.getInstance().insertData("pellatro_account", dataMap);

        return insertId != -1 ? true : false;
    }

    public boolean isExistsAccount(String userId) {
        return SQLiteUtils.getInstance().isExistsAccount(userId);
    }

    /**
     * Refreshes token, login time and account type for the row whose user_id matches the bean;
     * over_time is only added to the map when present, so a null value is left out of the update.
     */
    public void updateAccount(AccountBean accountBean) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("user_token", accountBean.getUserToken());
        dataMap.put("login_time", accountBean.getLoginTime());
        dataMap.put("account_type", accountBean.getAccountType());

        if (accountBean.getOverTime() != null) {
            dataMap.put("over_time", accountBean.getOverTime());
        }

        // 用户名密码为null时不更新
        if (accountBean.getUserName() != null) {
            dataMap.put("user_name", accountBean.getUserName());
        }
        if (accountBean.getUserPassword() != null) {
            dataMap.put("user_password", accountBean.getUserPassword());
        }
        SQLiteUtils.getInstance().updateAccount(dataMap, accountBean.getUserId());
    }

    /**
     * Follows the same pattern as updateAccount for a phone sign-up, but area code and phone
     * number are added only as a pair, so a bean with a number and no area code updates neither.
     * over_time is not part of this update.
     */
    public void updateAccountAfterPhoneRegister(AccountBean accountBean) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("account_type", accountBean.getAccountType());
        dataMap.put("login_time", accountBean.getLoginTime());
        dataMap.put("user_token", accountBean.getUserToken());
        if (accountBean.getPhoneAreaCode() != null &&
                accountBean.getPhoneNumber() != null) {
            dataMap.put("area_code", accountBean.getPhoneAreaCode());
            dataMap.put("phone_number", accountBean.getPhoneNumber());
        }
        if (accountBean.getUserName() != null) {
            dataMap.put("user_name", accountBean.getUserName());
        }
        if (accountBean.getUserPassword() != null) {
            dataMap.put("user_password", accountBean.getUserPassword());
        }
        SQLiteUtils.getInstance().updateAccount(dataMap, accountBean.getUserId());
    }

    public void deleteAccount(String uid) {
        SQLiteUtils.getInstance().deleteAccountByUid(uid);
    }

    //返回最近登录的帐号
    public AccountBean selectLatestAccount() {
        List<AccountBean> allAccount = selectAccount();
        // An empty history gives null, so callers must check the result before use.
        if (allAccount.size() > 0) {
            return allAccount.get(0);
        } else {
            return null;
        }
    }

    //返回所有历史帐号
    public List<AccountBean> selectAccount() {
        return SQLiteUtils.getInstance().selectAllAccounts();
    }

    //获取会员账户信息
    public List<AccountBean> selectMemberAccount() {
        return SQLiteUtils.getInstance().selectMemberAccounts();
    }

    //获取手机账号信息
    public List<AccountBean> selectPhoneAccount() {
        return SQLiteUtils.getInstance().selectPhoneAccount();
    }

    /*记录注册用户注册时登录类型*/
    public void insertRegisterAccount(AccountBean accountBean) {
        // The login time comes from the clock at call time, stored as its decimal millisecond
        // string, not from the bean.
        Long loginTime = System.currentTimeMillis();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("user_id", accountBean.getUserId());
        dataMap.put("login_time", String.valueOf(loginTime));

        SQLiteUtils.getInstance().insertRegisterAccount("register_account", dataMap);
    }

    public String selectRegisterAccount(String userId) {
        return SQLiteUtils.getInstance().selectRegisterAccount(userId);
    }

    @Deprecated
    public AccountBean selectVisitorAccount() {
        return SQLiteUtils.getInstance().selectVisitorAccount();
    }

    @Deprecated
    public void insertVisitorAccount(AccountBean accountBean) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("user_id", accountBean.getUserId());
        dataMap.put("user_name", accountBean.getUserName());
        dataMap.put("user_password", accountBean.getUserPassword());
        // Stamps the row with the current time rather than the bean's own login time.
        dataMap.put("login_time", String.valueOf(System.currentTimeMillis()));

        SQLiteUtils.getInstance().insertVisitorAccount("visitor_account", dataMap);
    }

    @Deprecated
    public void updateVisitorAccount(AccountBean accountBean) {
        // Unlike updateAccount, name and password go into the map even when null.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("user_name", accountBean.getUserName());
        dataMap.put("user_password", accountBean.getUserPassword());

        SQLiteUtils.getInstance().updateVisitorAccount(dataMap, accountBean.getUserId());
    }




    //以下游客记录存放在SharedPreferences中
    public AccountBean selectGuestAccount() {
        return SharedPreferencesUtils.getGuestRecord();
    }

    public void insertGuestAccount(AccountBean accountBean) {
        SharedPreferencesUtils.putGuestRecord(accountBean);
    }

    public void updateGuestAccount(AccountBean accountBean) {
        SharedPreferencesUtils.updateGuestRecord(accountBean);
    }

    /**
     *  sp中没有游客记录时查询数据库中游客账号是否存在,如果存在则转存到sp中,只检查一次
     */
    public void checkIsSqlVisitExist() {
        AccountBean accountBean;
        // The flag is set at the end of every pass that gets past this check, whichever branch
        // ran, so while it stays stored the visitor table is looked up at most once.
        if (SharedPreferencesUtils.hasCheckedVisitorInSql()) {
            Log.i("zzhtag", "检查过数据库游客表了，不再检查");
            return;
        }
        if (selectGuestAccount() != null) {
            Log.i("zzhtag", "sp中存在游客数据,不用查询sql");
        } else {
            Log.i("zzhtag", "sp中没有游客数据,即将检查sql");
            if (!SQLiteUtils.getInstance().isVisitorTableEmpty()) {
                //sql里有游客，把它转移到sp里
                Log.i("zzhtag", "存在SQL游客账号,即将把账号转移到sp中存储,然后删除sql数据");
                accountBean = SQLiteUtils.getInstance().selectVisitorAccount();
                // A non-empty table can still yield null here; then nothing is copied, but the
                // flag is still set below.
                if (accountBean != null){
                    Log.i("zzhtag", "游客数据：" + accountBean.toString());
                    insertGuestAccount(accountBean);
                }
            }else {
                //如果sql里也没有游客,不做任何事
                Log.i("zzhtag", "sql里也没有游客数据,什么都不做");
            }
        }
        Log.i("zzhtag", "将查询状态设置为已检查过");
        // Set last, so an exception while copying leaves the check to be retried on the next call.
        SharedPreferencesUtils.setVisitorInSqlChecked();
    }


}
