/*
 * Lazily created singleton that serves as its own Formatter, Filter and ErrorListener, so the one
 * instance can be passed to create for all three roles. Each level method calls write with a fixed
 * level name and returns the formatted line whether or not it reached the file.
 */
package com.pellatro.sdk.utils.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * JavaLog 的默认实现：带时间和级别的行格式，所有级别都写入文件，写失败只打 Logcat。
 */
public class SampleJavaLogHelper extends JavaLog
        implements JavaLog.Formatter, JavaLog.Filter, JavaLog.ErrorListener {

    private static SampleJavaLogHelper instance;

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized SampleJavaLogHelper getInstance() {
        if (instance == null) {
            instance = new SampleJavaLogHelper();
        }
        return instance;
    }

    private SampleJavaLogHelper() {
    }

    public String debug(String tag, String text) {
        return write("DEBUG", tag, text);
    }

    public String info(String tag, String text) {
        return write("INFO", tag, text);
    }

    public String notice(String tag, String text) {
        return write("NOTICE", tag, text);
    }

    public String warning(String tag, String text) {
        return write("WARNING", tag, text);
    }

    public String error(String tag, String text) {
        return write("ERROR", tag, text);
    }

    public String crit(String tag, String text) {
        return write("CRIT", tag, text);
    }

    public String alert(String tag, String text) {
        return write("ALERT", tag, text);
    }

    public String fatal(String tag, String text) {
        return write("FATAL", tag, text);
    }

    @Override
    public String format(String level, String tag, String text) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe and
        // format is public. The result looks like time then " INFO [Login] ok".
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        return time + " " + level + " [" + tag + "] " + text;
    }

    @Override
    public boolean isLoggable(String level) {
        // Every level passes, so each call is written once create has opened the file.
        return true;
    }

    @Override
    public void onWriteError(Exception e) {
        // Write failures go only to Logcat; the failed line is not retried.
        Log.e("SampleJavaLogHelper", "write log failed: " + e);
    }
}
