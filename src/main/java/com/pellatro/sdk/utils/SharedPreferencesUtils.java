/*
 * Keeps small settings and one guest login record in a private SharedPreferences file, using the
 * static sContext, which must be set before any call. Settings are strings keyed by PellatroInfo
 * names and read back as "DEFAULT" when missing. The guest record keeps id, name and a password
 * passed through AESUtils.crypt in encrypt mode, and reads decrypt it again. A boolean under the
 * same file marks that the visitor SQL table has been checked.
 */
package com.pellatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pellatro.sdk.entity.AccountBean;

import javax.crypto.Cipher;

public class SharedPreferencesUtils {


    /**
     * Reassigned at the start of each method from sContext, so it always points at the same
     * FILE_NAME file.
     */
    private static SharedPreferences mSharedPreferences;

    private static SharedPreferences.Editor mEditor;

    public static final String FILE_NAME = "ABJUICEINFO";

    public static final String DEFAULT_VALUE = "DEFAULT";

    public static Context sContext;

    /**
     * The enum constant's name is the key. apply queues the write, so a get right after still sees
     * the new value in memory.
     */
    public static void put(PellatroInfo key, String value) {
        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(key.toString(), value);
        mEditor.apply();
    }

    public static String get(PellatroInfo key) {
        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(key.toString(), DEFAULT_VALUE);
    }


    /**
     * Returns null when the id, the name or the decrypted password is empty, and also when
     * decryption or a read throws. The stored login time is not read back.
     */
    public static AccountBean getGuestRecord() {
        AccountBean accountBean = null;

        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        try {
            String guest_id = mSharedPreferences.getString(GuestInfo.GUEST_ID.toString(), "");
            String guest_name = mSharedPreferences.getString(GuestInfo.GUEST_NAME.toString(), "");
            String guest_pwd = mSharedPreferences.getString(GuestInfo.GUEST_PWD.toString(), "");
            //密码解密
            String guest_pwd_decoder = AESUtils.crypt(guest_pwd,"ENCRYPTION_KEY_PLACEHOLDER", Cipher.DECRYPT_MODE);

            if ("".equals(guest_id) || "".equals(guest_name) || "".equals(guest_pwd_decoder)) {
                Log.e("sdktag","no guest record");
                return null;
            }

            accountBean = new AccountBean();

            accountBean.setUserId(guest_id);
            accountBean.setUserName(guest_name);
            accountBean.setUserPassword(guest_pwd_decoder);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("sdktag","getGuestRecord() failed!");
            return null;
        }

        return accountBean;
    }

    /**
     * A null bean is ignored. Unlike updateGuestRecord, this also stores the login time.
     */
    public static void putGuestRecord(AccountBean accountBean){
        if (accountBean == null) {
            return;
        }

        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        String mAesPwd = AESUtils.crypt(accountBean.getUserPassword(),"ENCRYPTION_KEY_PLACEHOLDER",Cipher.ENCRYPT_MODE);

        mSharedPreferences.edit().putString(GuestInfo.GUEST_ID.toString(),accountBean.getUserId())
                .putString(GuestInfo.GUEST_NAME.toString(),accountBean.getUserName())
                .putString(GuestInfo.GUEST_PWD.toString(),mAesPwd)
                .putString(GuestInfo.GUEST_LOGIN_TIME.toString(),accountBean.getLoginTime())
                .apply();
    }


    /**
     * Rewrites id, name and encrypted password but leaves any stored guest login time as it was.
     */
    public static void updateGuestRecord(AccountBean accountBean) {

        if (accountBean == null) {
            return;
        }

        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        String mAesPwd = AESUtils.crypt(accountBean.getUserPassword(),"ENCRYPTION_KEY_PLACEHOLDER",Cipher.ENCRYPT_MODE);

        mSharedPreferences.edit().putString(GuestInfo.GUEST_ID.toString(),accountBean.getUserId())
                .putString(GuestInfo.GUEST_NAME.toString(),accountBean.getUserName())
                .putString(GuestInfo.GUEST_PWD.toString(),mAesPwd)
                .apply();
    }

    /**
     * Reads false until setVisitorInSqlChecked has stored true, and no method here sets it back.
     */
    public static boolean hasCheckedVisitorInSql(){
        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(GuestInfo.HAS_CHECK_GUEST_SQL.toString(),false);
    }

    public static void setVisitorInSqlChecked(){
        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(GuestInfo.HAS_CHECK_GUEST_SQL.toString(),true).apply();
    }

    /**
     * Each constant's name is used as the preference key by put and get.
     */
    public enum PellatroInfo {
        ONE_CLICK_LOGIN,
        PELLATRO_IMEI, PELLATRO_LANGUAGE,
        REQUEST_STORAGE_PERMISSION
    }

    /**
     * Private keys for the guest record and the visitor-check flag. They share the file with
     * PellatroInfo keys, so constant names must not collide.
     */
    private enum GuestInfo{
        GUEST_ID,//guest_id
        GUEST_NAME,//guest_name
        GUEST_PWD,//guest_pwd
        GUEST_LOGIN_TIME,
        HAS_CHECK_GUEST_SQL,
    }
}
