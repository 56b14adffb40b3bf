/*
 * Stand-in for Firebase Analytics, written for this project: Firebase cannot be reached here, so
 * each event and its parameters are written to android.util.Log (tag "FirebaseAnalytics").
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // No name check here, unlike Firebase Analytics.
        Log.i(TAG, "logEvent " + name + " " + params);
    }
}
