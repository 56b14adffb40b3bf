/*
 * Static logging front end that forwards each message to the SampleJavaLogHelper singleton and
 * echoes it to Android logcat. Init sets up the log through JavaLog.create with the file name
 * qdazzle_sdk.log. The long-named level methods echo the helper's returned string at error
 * priority, while d, i and e echo the raw message at their matching priority. Every level method
 * catches exceptions, logs them and then returns null, so logging never throws to the caller.
 */
package com.pellatro.sdk.utils.log;

import android.content.Context;
import android.util.Log;

public class QdJvLog {
    public static void Init(Context context) {
        // The same singleton is the JavaLog being created and is also passed as each of the three
        // helper arguments.
        JavaLog javaLog = SampleJavaLogHelper.getInstance();
        SampleJavaLogHelper helper = SampleJavaLogHelper.getInstance();
        boolean res = javaLog.create(context,"qdazzle_sdk.log",helper, helper, helper);
        // The create result is only logged; a false result does not stop later logging calls.
        Log.e("QdJvLog","init res: " + res);


    }

    public static String debug(String TAG,String textlog)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().debug(TAG, textlog);
            // The helper's returned string, not the raw text, is what reaches logcat, and at error
            // priority whatever the level.
            Log.e(TAG, ret);
        }catch(Exception e) {
            Log.e(TAG, "Exception="+e);
        }

        return ret;
    }

    public static String info(String TAG,String textlog)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().info(TAG, textlog);
            Log.e(TAG, ret);
        }catch(Exception e) {
            Log.e(TAG, "Exception="+e);
        }
        return ret;
    }

    public static String notice(String TAG,String textlog)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().notice(TAG, textlog);
            Log.e(TAG, ret);
        }catch(Exception e) {
            Log.e(TAG, "Exception="+e);
        }
        return ret;
    }

    public static String warning(String TAG,String textlog)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().warning(TAG, textlog);
            Log.e(TAG, ret);
        }catch(Exception e) {
            Log.e(TAG, "Exception="+e);
        }
        return ret;
    }

    public static String error(String TAG,String textlog)
    {
        // error alone also writes the raw text first, so a successful call shows both the raw and
        // the returned form.
        Log.e(TAG, "text="+textlog);
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().error(TAG, textlog);
            Log.e(TAG, ret);
        }catch(Exception e) {
            Log.e(TAG, "Exception="+e);
        }
        return ret;
    }

    public static String crit(String TAG,String textlog)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().crit(TAG, textlog);
            Log.e(TAG, ret);
        }catch(Exception e) {
            Log.e(TAG, "Exception="+e);
        }
        return ret;
    }

    public static String alert(String TAG,String textlog)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().alert(TAG, textlog);
            Log.e(TAG, ret);
        }catch(Exception e) {
            Log.e(TAG, "Exception="+e);
        }
        return ret;
    }

    public static String fatal(String TAG,String textlog)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().fatal(TAG, textlog);
            Log.e(TAG, ret);
        }catch(Exception e) {
            Log.e(TAG, "Exception="+e);
        }
        return ret;
    }

    public static void Destroy()
    {
        // Null-checks the singleton before destroying it.
        if(SampleJavaLogHelper.getInstance()!=null)
        {
            SampleJavaLogHelper.getInstance().destroy();
        }
    }

    public static String d(String TAG, String msg) {

        String ret = null;
        try {
            ret = SampleJavaLogHelper.getInstance().debug(TAG, msg);
            // Unlike debug, d echoes the original msg at debug priority; the helper's result is
            // still what is returned.
            Log.d(TAG, msg);
        } catch (Exception e) {
            Log.e(TAG, "Exception=" + e);
        }
        return ret;
    }

    public static String i(String TAG, String msg) {

        String ret = null;
        try {
            ret = SampleJavaLogHelper.getInstance().info(TAG, msg);
            Log.i(TAG, msg);
        } catch (Exception e) {
            Log.e(TAG, "Exception=" + e);
        }
        return ret;
    }

    public static String e(String TAG, String msg) {

        String ret = null;
        try {
            ret = SampleJavaLogHelper.getInstance().error(TAG, msg);
            Log.e(TAG, msg);
        } catch (Exception e) {
            Log.e(TAG, "Exception=" + e);
        }
        return ret;
    }
}
