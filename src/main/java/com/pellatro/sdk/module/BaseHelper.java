package com.pellatro.sdk.module;

import com.pellatro.sdk.utils.log.QdJvLog;

/**
 * Base for the SDK helpers: every log line uses the tag the subclass returns from setLogTag().
 */
public abstract class BaseHelper {

    public void printDebugLog(String message) {
        QdJvLog.d(setLogTag(), message);
    }

    public void printWarnLog(String message) {

        QdJvLog.warning(setLogTag(),message);
    }

    public void printInfoLog(String message) {
        QdJvLog.i(setLogTag(), message);
    }

    public void printErrorLog(String message) {
        QdJvLog.e(setLogTag(), message);
    }

    public abstract String setLogTag();
}
