/*
 * Keeps the signed-in account and the current game role as static state for the whole process. On
 * login, fillUserInfo copies an AccountBean in and derives loginType from the account type. On
 * logout, clearUserInfo resets everything. The public account fields are null until the first
 * fill, so reading them is only meaningful between a fill and the next clear. The role fields are
 * private and change only through setters that ignore null, so they always hold either a set value
 * or "default".
 */
package com.pellatro.sdk.config;

import android.util.Log;

import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

public class OnlineUserInfo {
    private static final String TAG = OnlineUserInfo.class.getSimpleName();

    //是否已登录
    public static boolean isLoginStatus;
    //用户名
    public static String userName;
    //用户ID
    public static String userId;
    //最新登录时间
    public static String loginTime;
    //游戏ID
    public static String gameId;

    //账号的创建时间
    public static String createTime;
    public static String getCreateTime() {
        return createTime;
    }

    //连接服务器用的token
    public static String userToken;
    //连接服务器用的Password
    public static String userPassword;
    //token过期时间
    public static String overTime;
    //账号类型
    public static String accountType;
    //用户绑定的手机号
    public static String phoneNumber;
    //登录类型：游客（0）、账号（1）、手机号（2）、FB（3）、google（5）、twitter（6）
    public static String loginType;

    //角色ID
    private static String roleId = "default";
    //角色名
    private static String roleName = "default";
    //服务器id
    private static String serverId = "default";
    //服务器名
    private static String serverName = "default";
    //角色等级
    private static String roleLevel = "default";
    //是否进入服务器
    public static boolean isEnterService;

    public static String getRoleId() {
        return roleId;
    }
    public static String getRoleName() {
        return roleName;
    }
    public static String getServerId() {
        return serverId;
    }
    public static String getServerName() {
        return serverName;
    }
    public static String getRoleLevel() {
        return roleLevel;
    }

    /**
     * All five role setters follow the same null rule: null leaves the old value. A role field
     * therefore returns to "default" only through clearUserInfo or by passing "default" itself.
     */
    public static void setRoleId(String value) {
        if (value != null) {
            roleId = value;
        }
    }
    public static void setRoleName(String value) {
        if (value != null) {
            roleName = value;
        }
    }
    public static void setServerId(String value) {
        if (value != null) {
            serverId = value;
        }
    }
    public static void setServerName(String value) {
        if (value != null) {
            serverName = value;
        }
    }
    public static void setRoleLevel(String value) {
        if (value != null) {
            roleLevel = value;
        }
    }

    /**
     * 设置创建时间
     *
     * @param value 创建时间
     */
    public static void setCreateTime(String value){
        // Null is ignored here, but fillUserInfo assigns the bean's value directly, so createTime
        // can still become null by that route.
        if (value != null) {
            createTime = value;
        }
    }

    /**
     * 设置是否进入服务器
     *
     * @param value 是否进入服务器
     */
    public static void setIsEnterService(boolean value){
        // isEnterService is also public, so this setter, its getter and direct field writes all
        // reach the same flag.
        isEnterService = value;
    }

    public static boolean getIsEnterService(){
        return isEnterService;
    }

    /***
     * 填充在线玩家数据
     *
     * @param accountBean 登录的账号信息
     */
    public static void fillUserInfo(AccountBean accountBean) {
        // Marks the user as logged in first. Every account field is then overwritten from the
        // bean, including with any null the bean returns.
        isLoginStatus = true;
        userName = accountBean.getUserName();
        userId = accountBean.getUserId();
        loginTime = accountBean.getLoginTime();
        gameId = accountBean.getGameId();
        createTime = accountBean.getCreateTime();
        userToken = accountBean.getUserToken();
        userPassword = accountBean.getUserPassword();
        overTime = accountBean.getOverTime();
        accountType = accountBean.getAccountType();
        phoneNumber = accountBean.getPhoneNumber();

        // Maps the account type to the loginType text: visitor "0", member "1", phone "2",
        // Facebook "3", Google "5", Twitter "6". A type that matches none of these leaves
        // loginType at its previous value, for example "" after clearUserInfo.
        if (accountType.equals(AccountBean.AccountType.VISITOR.getType())) {
            loginType = "0";
            // Applies only to visitors. When the server sent no password (null or empty), the
            // method falls back to the locally saved guest record, but only if that record has a
            // non-empty password. Otherwise userPassword keeps the bean's null or empty value.
            if(accountBean.getUserPassword()==null || accountBean.getUserPassword().equals("")){
                Log.d("cbl2 OnlineUserInfo","后台没有返回游客密码");
                //使用本地保存的游客密码
                AccountBean ac=SharedPreferencesUtils.getGuestRecord();
                if(ac!=null){
                    if(ac.getUserPassword()!=null && !"".equals(ac.getUserPassword())){
                        userPassword=ac.getUserPassword();
                    }
                }
            }
        } else if (accountType.equals(AccountBean.AccountType.MEMBER.getType())) {
            loginType = "1";
        } else if (accountType.equals(AccountBean.AccountType.PHONE.getType())) {
            loginType = "2";
        } else if (accountType.equals(AccountBean.AccountType.FACEBOOK.getType())) {
            loginType = "3";
        } else if (accountType.equals(AccountBean.AccountType.TWITTER.getType())) {
            loginType = "6";
        } else if (accountType.equals(AccountBean.AccountType.GOOGLE.getType())) {
            loginType = "5";
        }

        QdJvLog.debug(TAG,"isLoginStatus:"+isLoginStatus);
        QdJvLog.debug(TAG,"userName:"+userName);
        QdJvLog.debug(TAG,"userId:"+userId);
        QdJvLog.debug(TAG,"loginTime:"+loginTime);
        QdJvLog.debug(TAG,"gameId:"+gameId);
        QdJvLog.debug(TAG,"createTime:"+createTime);
        // The token and password are written as *** in this method, so their values are not put
        // into the debug log.
        QdJvLog.debug(TAG,"userToken:***");
        QdJvLog.debug(TAG,"userPassword:***");
        QdJvLog.debug(TAG,"overTime:"+overTime);
        QdJvLog.debug(TAG,"accountType:"+accountType);
        QdJvLog.debug(TAG,"phoneNumber:"+phoneNumber);
        QdJvLog.debug(TAG,"loginType:"+loginType);

    }

    /**
     * 清除在线玩家数据
     */
    public static void clearUserInfo() {
        // Resets the account fields to "" rather than null, so calls such as equals on them do not
        // throw after logout. The role fields go back to "default".
        isEnterService = false;
        isLoginStatus = false;
        userName = "";
        userId = "";
        loginTime = "";
        gameId = "";
        createTime = "";
        userToken = "";
        userPassword = "";
        overTime = "";
        accountType = "";
        phoneNumber = "";
        loginType = "";
        //角色信息恢复默认值
        roleId = "default";
        roleName = "default";
        serverId = "default";
        serverName = "default";
        roleLevel = "default";
    }
}
