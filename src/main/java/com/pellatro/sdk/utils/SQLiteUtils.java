/*
 * Stores account data in a local SQLite database through one shared helper. init stores the
 * Context and opens a writable database kept in a static field, and every query, insert, update
 * and delete runs on that one handle afterwards. onCreate builds the account, register and visitor
 * tables the first time the file is opened. Callers pass column-to-value maps, which are copied
 * into ContentValues for inserts and updates. Account rows come back as AccountBean lists sorted
 * descending by the login_time text. Rows are matched on user_id, so an update or delete affects
 * every row that shares a uid.
 */
package com.pellatro.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single SQLiteOpenHelper over the PELLATRO_DATA database holding three tables: saved accounts,
 * register times and visitor accounts. All columns are text, so times and counts are stored and
 * sorted as strings.
 */
public class SQLiteUtils extends SQLiteOpenHelper {
    private static final String TAG = SQLiteUtils.class.getSimpleName();
    /**
     * The four %s slots take the operation, the table, the ContentValues key set and the outcome,
     * e.g. "Sqlite insert table -> visitor_account values -> [user_id, user_name] success".
     */
    private static final String LOG_FORMAT = "Sqlite %s table -> %s values -> %s %s";

    private static final String DB_NAME = "PELLATRO_DATA";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the database file and calls
     * onUpgrade instead of onCreate when an existing file has a lower number.
     */
    private static final int DB_VERSION = 1;//数据库版本
    /**
     * Package-private, while the column names below are public so callers can use them as keys in
     * the maps they pass to insertData and updateAccount.
     */
    static final String ACCOUNT_TABLE_NAME = "pellatro_account";

    static final String VISITOR_TABLE_NAME = "visitor_account";
    static final String REGISTER_TABLE_NAME = "register_account";

    public static final String ACCOUNT_COLUMN_USER_NAME = "user_name";
    public static final String ACCOUNT_COLUMN_USER_ID = "user_id";
    public static final String ACCOUNT_COLUMN_LOGIN_TIME = "login_time";
    public static final String ACCOUNT_COLUMN_GAME_ID = "game_id";
    public static final String ACCOUNT_COLUMN_CREATE_TIME = "create_time";
    public static final String ACCOUNT_COLUMN_USER_TOKEN = "user_token";
    public static final String ACCOUNT_COLUMN_USER_PASSWORD = "user_password";

    /**
     * A row inserted without this key gets '4' from the column default in onCreate.
     */
    public static final String ACCOUNT_COLUMN_OVER_TIME = "over_time";

    public static final String ACCOUNT_COLUMN_ACCOUNT_TYPE = "account_type";
    public static final String ACCOUNT_COLUMN_PHONE_NUMBER = "phone_number";
    public static final String ACCOUNT_COLUMN_AREA_CODE = "area_code";
    public static final String ACCOUNT_COLUMN_CHANNEL_ID = "channel_id";
    public static final String ACCOUNT_COLUMN_MAIL_ADDRESS = "mail_address";

    /**
     * getInstance builds the helper with whatever sContext holds at its first call, so init must
     * run before any other use for the helper to get the real Context.
     */
    private static Context sContext;
    private static SQLiteUtils sInstance;
    /**
     * Every data method below reads this handle, and it stays null until init has run.
     */
    private static SQLiteDatabase sDB;

    /**
     * Creates the helper on the first call and returns that same object on every later call.
     */
    public static SQLiteUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SQLiteUtils(sContext, DB_NAME, null, DB_VERSION);
        }
        return sInstance;
    }

    /**
     * sContext is assigned before getInstance so the helper is built with it. getWritableDatabase
     * creates the file and triggers onCreate when no database exists yet.
     */
    public static void init(Context context) {
        sContext = context;
        sDB = getInstance().getWritableDatabase();
    }

    public SQLiteUtils(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database file is first created. IF NOT EXISTS keeps a repeated run from
     * failing. All account columns are text; account_type defaults to 'visitor', over_time to '4',
     * and the phone, area code, channel and mail columns default to ''.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //region 创建各种表
        String sql = "CREATE TABLE IF NOT EXISTS " + ACCOUNT_TABLE_NAME + " (id integer primary key autoincrement, " +
                ACCOUNT_COLUMN_USER_NAME + " varchar(100), " +
                ACCOUNT_COLUMN_USER_ID + " varchar(100), " +
                ACCOUNT_COLUMN_LOGIN_TIME + " varchar(100), " +
                ACCOUNT_COLUMN_GAME_ID + " varchar(100), " +
                ACCOUNT_COLUMN_CREATE_TIME + " varchar(100), " +
                ACCOUNT_COLUMN_USER_TOKEN + " varchar(100), " +
                ACCOUNT_COLUMN_USER_PASSWORD + " varchar(100), " +
                ACCOUNT_COLUMN_OVER_TIME + " varchar(100) default('4'), " +
                ACCOUNT_COLUMN_ACCOUNT_TYPE + " varchar(100) default('visitor'), " +
                ACCOUNT_COLUMN_PHONE_NUMBER + " varchar(100) default(''), " +
                ACCOUNT_COLUMN_AREA_CODE + " varchar(100) default(''), " +
                ACCOUNT_COLUMN_CHANNEL_ID + " varchar(100) default(''), " +
                ACCOUNT_COLUMN_MAIL_ADDRESS + " varchar(100) default('')" +
                ");";
        db.execSQL(sql);
        // The register table pairs a user_id with a time string, and selectRegisterAccount reads
        // it back.
        sql = "CREATE TABLE IF NOT EXISTS " + REGISTER_TABLE_NAME + " (" +
                "id integer primary key autoincrement, " +
                ACCOUNT_COLUMN_USER_ID + " varchar(100), " +
                ACCOUNT_COLUMN_LOGIN_TIME + " varchar(200)" +
                ");";
        db.execSQL(sql);
        // The visitor table keeps only id, name, password and time, which are the four fields
        // selectVisitorAccount fills.
        sql = "CREATE TABLE IF NOT EXISTS " + VISITOR_TABLE_NAME + " (" +
                "id integer primary key autoincrement, " +
                ACCOUNT_COLUMN_USER_ID + " varchar(100), " +
                ACCOUNT_COLUMN_USER_NAME + " varchar(100), " +
                ACCOUNT_COLUMN_USER_PASSWORD + " varchar(100), " +
                ACCOUNT_COLUMN_LOGIN_TIME + " varchar(200)" +
                ");";
        db.execSQL(sql);
        //endregion
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Each map entry becomes a string value under the same key. A key that is not a column of the
     * target table makes the later insert or update fail.
     */
    private ContentValues getContentValuesByMap(Map<String, String> map) {
        ContentValues cv = new ContentValues();
        for (String key : map.keySet()) {
            cv.put(key, map.get(key));
        }
        return cv;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when insert reports failure or
     * throws. The exception is caught and logged, so callers must check for -1 instead of
     * catching.
     */
    public long insertData(String table, Map<String, String> dataMap) {
        ContentValues cv = getContentValuesByMap(dataMap);
        long id = -1;
        try {
            id = sDB.insert(table, null, cv);
            if (id > 0) {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, cv.keySet().toString(), "success"));
            } else {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, cv.keySet().toString(), "failed"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "insertValues err: " + e.getMessage());
        }
        return id;
    }

    public void selectData(String table, Object object) {
        Cursor cursor = sDB.query(table, null, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Ordering compares login_time as text. Values of equal length therefore sort like numbers,
     * but "9" comes before "10" in descending order. mail_address is not copied into the bean.
     */
    public List<AccountBean> selectAllAccounts() {
        List<AccountBean> records = new ArrayList<>();
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null, null, null,
                null, null, ACCOUNT_COLUMN_LOGIN_TIME + " DESC", null);
        // moveToFirst is false on an empty result, so an empty table gives an empty list rather
        // than null.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AccountBean accountBean = new AccountBean();
                accountBean.setUserName(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_NAME)));
                accountBean.setUserId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_ID)));
                accountBean.setLoginTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME)));
                accountBean.setGameId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_GAME_ID)));
                accountBean.setCreateTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CREATE_TIME)));
                accountBean.setUserToken(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_TOKEN)));
                accountBean.setUserPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_PASSWORD)));
                accountBean.setOverTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_OVER_TIME)));
                accountBean.setAccountType(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_ACCOUNT_TYPE)));
                accountBean.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_PHONE_NUMBER)));
                accountBean.setChannelId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CHANNEL_ID)));
                accountBean.setPhoneAreaCode(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_AREA_CODE)));
                records.add(accountBean);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }


    /**
     * Same row mapping as selectAllAccounts, but only rows whose account_type equals the MEMBER
     * type string are returned.
     */
    public List<AccountBean> selectMemberAccounts() {
        List<AccountBean> records = new ArrayList<>();
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null, ACCOUNT_COLUMN_ACCOUNT_TYPE + "=?",
                new String[]{AccountBean.AccountType.MEMBER.getType()}, null, null, ACCOUNT_COLUMN_LOGIN_TIME + " DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AccountBean accountBean = new AccountBean();
                accountBean.setUserName(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_NAME)));
                accountBean.setUserId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_ID)));
                accountBean.setLoginTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME)));
                accountBean.setGameId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_GAME_ID)));
                accountBean.setCreateTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CREATE_TIME)));
                accountBean.setUserToken(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_TOKEN)));
                accountBean.setUserPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_PASSWORD)));
                accountBean.setOverTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_OVER_TIME)));
                accountBean.setAccountType(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_ACCOUNT_TYPE)));
                accountBean.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_PHONE_NUMBER)));
                accountBean.setChannelId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CHANNEL_ID)));
                accountBean.setPhoneAreaCode(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_AREA_CODE)));
                records.add(accountBean);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Returns true when at least one account row has this uid, and counts the matches without
     * reading any column.
     */
    public boolean isExistsAccount(String uid) {
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null,
                ACCOUNT_COLUMN_USER_ID + "=?",
                new String[]{uid}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }


    /**
     * Changes only the columns present in the map, on every row with this uid. Returns the number
     * of rows changed, which is 0 when the uid is absent.
     */
    public int updateAccount(Map<String, String> map, String uid) {
        ContentValues cv = getContentValuesByMap(map);
        return sDB.update(ACCOUNT_TABLE_NAME, cv,
                ACCOUNT_COLUMN_USER_ID + "=?",
                new String[]{uid});
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has this uid.
     */
    public int deleteAccountByUid(String uid) {
        return sDB.delete(ACCOUNT_TABLE_NAME, ACCOUNT_COLUMN_USER_ID + "=?", new String[]{uid});
    }


    /**
     * Same mapping as selectAllAccounts, filtered to the PHONE account type string.
     */
    public List<AccountBean> selectPhoneAccount() {
        List<AccountBean> records = new ArrayList<>();
        Cursor cursor = sDB.query(ACCOUNT_TABLE_NAME, null, ACCOUNT_COLUMN_ACCOUNT_TYPE + "=?",
                new String[]{AccountBean.AccountType.PHONE.getType()}, null, null, ACCOUNT_COLUMN_LOGIN_TIME + " DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                AccountBean accountBean = new AccountBean();
                accountBean.setUserName(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_NAME)));
                accountBean.setUserId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_ID)));
                accountBean.setLoginTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME)));
                accountBean.setGameId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_GAME_ID)));
                accountBean.setCreateTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CREATE_TIME)));
                accountBean.setUserToken(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_TOKEN)));
                accountBean.setUserPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_PASSWORD)));
                accountBean.setOverTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_OVER_TIME)));
                accountBean.setAccountType(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_ACCOUNT_TYPE)));
                accountBean.setPhoneNumber(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_PHONE_NUMBER)));
                accountBean.setChannelId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_CHANNEL_ID)));
                accountBean.setPhoneAreaCode(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_AREA_CODE)));
                records.add(accountBean);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return records;
    }

    /**
     * Same insert and logging as insertData, but the row id is discarded, so failure is visible
     * only in the log.
     */
    public void insertRegisterAccount(String table, Map<String, String> dataMap) {
        ContentValues cv = getContentValuesByMap(dataMap);
        try {
            long id = sDB.insert(table, null, cv);
            if (id > 0) {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, cv.keySet().toString(), "success"));
            } else {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, cv.keySet().toString(), "failed"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "insertValues err: " + e.getMessage());
        }
    }

    /**
     * Walks every matching row and keeps overwriting time, so the result is the login_time of the
     * last row the cursor visits. It is null when the uid has no row.
     */
    public String selectRegisterAccount(String uid) {
        String time = null;
        Cursor cursor = sDB.query(REGISTER_TABLE_NAME, null, ACCOUNT_COLUMN_USER_ID + "=?",
                new String[]{uid}, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                time = cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return time;
    }

    /**
     * Same insert path as insertRegisterAccount. The table is a parameter, so the visitor table is
     * used only if the caller passes it.
     */
    public void insertVisitorAccount(String table, Map<String, String> dataMap) {
        Log.d("sdktag","插入游客表");
        ContentValues cv = getContentValuesByMap(dataMap);
        try {
            long id = sDB.insert(table, null, cv);
            if (id > 0) {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, cv.keySet().toString(), "success"));
            } else {
                QdJvLog.debug(TAG, "id:" + id);
                QdJvLog.debug(TAG, String.format(LOG_FORMAT, "insert", table, cv.keySet().toString(), "failed"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "insertValues err: " + e.getMessage());
        }
    }

    /**
     * Returns null both when the table is empty and when the query throws. Otherwise only id,
     * name, password and login time are set on the bean.
     */
    public AccountBean selectVisitorAccount(){
        AccountBean accountBean = null;
        try {
            Cursor cursor = sDB.query(VISITOR_TABLE_NAME, null, null,null, null, null, null, null);
            // only the first visitor row is read
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                accountBean = new AccountBean();
                accountBean.setUserId(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_ID)));
                accountBean.setUserName(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_NAME)));
                accountBean.setUserPassword(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_USER_PASSWORD)));
                accountBean.setLoginTime(cursor.getString(cursor.getColumnIndex(ACCOUNT_COLUMN_LOGIN_TIME)));
                cursor.moveToNext();
            }
            cursor.close();
            Log.d("sdktag","query visitor_account table success");
        }catch (Exception e){
            e.printStackTrace();
            Log.d("sdktag","query visitor_account table failed");
            return null;
        }

        return accountBean;
    }

    /**
     * Same as updateAccount but on the visitor table: it returns the number of rows with this uid
     * that were changed.
     */
    public int updateVisitorAccount(Map<String, String> map, String uid) {
        ContentValues cv = getContentValuesByMap(map);
        return sDB.update(VISITOR_TABLE_NAME, cv,
                ACCOUNT_COLUMN_USER_ID + "=?",
                new String[]{uid});
    }

    /**
     * The query reads every visitor row only to count them, and a count of 0 means empty.
     */
    public boolean isVisitorTableEmpty() {
        try {
            Cursor cs = sDB.query(VISITOR_TABLE_NAME, null, null, null, null, null,null);
            int count = cs.getCount();
            cs.close();
            Log.d("sdktag","cs.getCount="+count);
            return count <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, so a failed query is reported as an empty table.
        return true;
    }
}
