package com.pellatro.sdk.module;

import com.pellatro.sdk.utils.log.QdJvLog;

/**
 * Base for the SDK helpers: every log line uses the tag the subclass returns from getLogTag().
 */
public abstract class BaseHelper {

    public void printDebugLog(String message) {
        QdJvLog.d(getLogTag(), message);
    }

    public void printWarnLog(String message) {

        QdJvLog.warning(getLogTag(),message);
    }

    public void printInfoLog(String message) {
        QdJvLog.i(getLogTag(), message);
    }

    public void printErrorLog(String message) {
        QdJvLog.e(getLogTag(), message);
    }

    public abstract String getLogTag();
}
