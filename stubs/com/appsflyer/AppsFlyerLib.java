/*
 * Stand-in for the AppsFlyer SDK, written for this project: AppsFlyer cannot be reached here, so
 * each event and its values are written to android.util.Log (tag "AppsFlyer") and the listener
 * then gets onSuccess.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {

    private static AppsFlyerLib instance;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        Log.i("AppsFlyer", "logEvent " + eventName + " " + eventValues);
        listener.onSuccess();
    }
}
