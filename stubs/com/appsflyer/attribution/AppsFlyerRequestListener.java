/*
 * Stand-in for the AppsFlyer SDK, written for this project: AppsFlyer cannot be reached here, so
 * events are only logged (see AppsFlyerLib).
 */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String message);
}
