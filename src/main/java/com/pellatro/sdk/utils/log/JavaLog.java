/*
 * Appends formatted log lines to a file in the app's files directory. create stores the formatter,
 * filter and error listener, closes any earlier file and opens the new one in append mode. write
 * formats every call but writes only while a file is open and the filter allows the level, and
 * destroy closes the file. All three are synchronized on the instance, so lines from different
 * threads never interleave within the file.
 */
package com.pellatro.sdk.utils.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 文件日志：create 打开应用 files 目录下的日志文件，之后每条日志按 Formatter 的格式追加一行。
 */
public abstract class JavaLog {

    /**
     * 把一条日志排成一行文本（不含换行）
     */
    public interface Formatter {
        String format(String level, String tag, String text);
    }

    /**
     * 决定某个级别的日志是否写入文件
     */
    public interface Filter {
        boolean isLoggable(String level);
    }

    /**
     * 写文件失败时收到异常
     */
    public interface ErrorListener {
        void onWriteError(Exception e);
    }

    /**
     * Null until create succeeds and again after destroy or a failed create; while it is null,
     * write still formats but writes nothing.
     */
    private Writer writer;
    private Formatter formatter;
    private Filter filter;
    private ErrorListener errorListener;

    /**
     * 打开（或续写）日志文件，成功返回 true
     */
    public synchronized boolean create(Context context, String fileName, Formatter formatter,
                                       Filter filter, ErrorListener errorListener) {
        this.formatter = formatter;
        this.filter = filter;
        this.errorListener = errorListener;
        // The previous writer is closed first, so a second create does not leave the earlier file
        // open.
        closeWriter();
        try {
            writer = new FileWriter(new File(context.getFilesDir(), fileName), true);
            return true;
        } catch (IOException e) {
            // errorListener is called here without a null check, so create needs a non-null
            // listener.
            errorListener.onWriteError(e);
            return false;
        }
    }

    /**
     * 排版一条日志，已 create 且 Filter 允许时追加到文件；返回排好的一行
     */
    protected synchronized String write(String level, String tag, String text) {
        // With no formatter the line is level/tag: text, for example "INFO/Login: ok".
        String line = formatter == null ? level + "/" + tag + ": " + text : formatter.format(level, tag, text);
        if (writer != null && (filter == null || filter.isLoggable(level))) {
            try {
                writer.write(line);
                writer.write("\n");
                // Each line is flushed at once, so everything written so far is in the file
                // without waiting for destroy.
                writer.flush();
            } catch (IOException e) {
                errorListener.onWriteError(e);
            }
        }
        return line;
    }

    public synchronized void destroy() {
        closeWriter();
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}
